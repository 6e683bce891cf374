/*
 * Shows a toast with the reply body when registration returns a non-zero code; RegisterCallback
 * posts it to the UI thread, and it reaches the activity through callback.owner.
 */
package app.listeners;

import android.widget.Toast;

public final class RegisterDataErrorRunnable implements Runnable {
    public final RegisterClickListener.RegisterCallback callback;
    public final String message;

    public RegisterDataErrorRunnable(RegisterClickListener.RegisterCallback resp, String msg) {
        this.callback = resp;
        this.message = msg;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.owner.activity, "数据错误: " + message, Toast.LENGTH_SHORT).show();
    }
}
