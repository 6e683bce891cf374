/*
 * Toasts the charge-VIP outcome on the UI thread: code 0 tells the user to refresh, and any other
 * code shows the server's message.
 */
package app.listeners;

import android.widget.Toast;

public final class ChargeVipResultTask implements Runnable {
    public final ChargeVipCallback owner;
    public final int code;
    public final String message;
    public ChargeVipResultTask(ChargeVipCallback owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // Only code 0 is treated as a completed charge.
        if (this.code != 0) {
            Toast.makeText(owner.activity.appContext, "chargeVip发生错误：" + this.message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(owner.activity.appContext, "chargeVip成功,请刷新", Toast.LENGTH_SHORT).show();
        }
    }
}
