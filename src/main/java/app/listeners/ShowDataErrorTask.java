/*
 * Toasts a data error with the server's message for the about-me screen, using the owning
 * callback's activity as the context.
 */
package app.listeners;

import android.widget.Toast;

public final class ShowDataErrorTask implements Runnable {
    public final AboutMeCallback owner;
    public final String message;
    public ShowDataErrorTask(AboutMeCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }
    @Override
    public void run() {
        Toast.makeText(owner.activity,"数据错误: " + this.message,Toast.LENGTH_SHORT).show();
    }
}
