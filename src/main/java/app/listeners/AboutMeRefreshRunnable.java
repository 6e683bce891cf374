/*
 * AboutMeLoginCallback posts this to the UI thread so that the about screen's expiry-time refresh
 * runs there after the reply is saved.
 */
package app.listeners;

public final class AboutMeRefreshRunnable implements Runnable {
    public final AboutMeLoginCallback listener;

    public AboutMeRefreshRunnable(AboutMeLoginCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.refreshExpireTime();
    }

}
