/*
 * Runs on the UI thread after a failed charge request and toasts the network error text, taking
 * its context from the owning callback's activity.
 */
package app.listeners;

import android.widget.Toast;

public final class ChargeNetworkErrorTask implements Runnable {
    public final ChargeVipCallback owner;
    public final String message;
    
    public ChargeNetworkErrorTask(ChargeVipCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity.appContext, "chargeVip 网络发生错误：" + this.message, Toast.LENGTH_SHORT).show();
    }
}
