/*
 * Shows the crash message on a new thread using CrashHandler's context; Looper.prepare gives the
 * thread the message loop Toast needs, and Looper.loop then blocks until the process is killed.
 */
package app.player;

import android.os.Looper;
import android.widget.Toast;

import app.constants.Constants;

// 弹出Toast消息线程
public final class ToastThread extends Thread {
	public final CrashHandler crashHandler;

	public ToastThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public final void run() {

		Looper.prepare();
		Toast.makeText(this.crashHandler.context, Constants.messages[37], Toast.LENGTH_SHORT).show();
		Looper.loop();
	}
}
