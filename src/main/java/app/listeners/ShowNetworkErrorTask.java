/*
 * Toasts a network or server failure with its message on the about-me screen;
 * AboutMeCallback.onError runs it through runOnUiThread.
 */
package app.listeners;

import android.widget.Toast;

public final class ShowNetworkErrorTask implements Runnable {
    public final AboutMeCallback owner;
    public final String message;
    public ShowNetworkErrorTask(AboutMeCallback owner, String message){
        this.owner = owner;
        this.message = message;
    }
    @Override
    public void run() {
        Toast.makeText(owner.activity,"网络或服务器错误: " + this.message,Toast.LENGTH_SHORT).show();
    }
}
