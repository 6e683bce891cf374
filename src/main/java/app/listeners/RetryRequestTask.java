/*
 * Requests the user list again through ReportApi when run, passing the stored callback so the
 * reply reaches the same handler.
 */
package app.listeners;

import app.player.ReportApi;

public final class RetryRequestTask implements Runnable {
    public final ReportApi.ResponseCallback callback;
    public RetryRequestTask(ReportApi.ResponseCallback callback) {
        this.callback = callback;
    }
    @Override 
    public void run() {
        ReportApi.fetchUserList(this.callback);
    }
}
