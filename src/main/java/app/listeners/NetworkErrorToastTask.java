/*
 * Runnable that shows a short toast with the given message after a fixed network-or-server-error
 * prefix. The context comes through its owner's outer object.
 */
package app.listeners;

import android.widget.Toast;

public final class NetworkErrorToastTask implements Runnable {
    public final TaskOwner owner;
    public final String message;

    public NetworkErrorToastTask(TaskOwner owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.outer.context, "网络或服务器错误: " + message, Toast.LENGTH_SHORT).show();
    }


}
