/*
 * Shows a toast with the error text when the register request fails; RegisterCallback.onError
 * posts it to the UI thread, and it reaches the activity through callback.owner.
 */
package app.listeners;

import android.widget.Toast;

public final class RegisterNetworkErrorRunnable implements Runnable {
    public final RegisterClickListener.RegisterCallback callback;

    public final String message;

    public RegisterNetworkErrorRunnable(RegisterClickListener.RegisterCallback resp, String msg) {
        this.callback = resp;
        this.message = msg;
    }

    @Override
    public final void run() {
        Toast.makeText(this.callback.owner.activity, "网络或服务器错误: " + message, Toast.LENGTH_SHORT).show();
    }
}
