package app.listeners;

/**
 * OnlineResultCallback posts this to the UI thread on a request error, and it sends message code 2
 * to the detail activity's handler.
 */
public final class ErrorMessageRunnable implements Runnable {
    public final OnlineResultCallback callback;

    public ErrorMessageRunnable(OnlineResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.activity.handler.sendEmptyMessage(2);
    }
}
