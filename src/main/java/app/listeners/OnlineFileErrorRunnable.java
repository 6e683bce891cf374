/*
 * Sends message 2 to the activity's uiHandler, the same message OnlineFileParseTask sends when a
 * reply cannot be used.
 */
package app.listeners;

public final class OnlineFileErrorRunnable implements Runnable {
    public final OnlineFileResponseCallback listener;

    public OnlineFileErrorRunnable(OnlineFileResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.uiHandler.sendEmptyMessage(2);
    }
}
