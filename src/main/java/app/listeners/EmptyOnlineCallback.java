package app.listeners;

import app.player.ReportApi;

/**
 * Discards both success and error responses.
 */
public final class EmptyOnlineCallback implements ReportApi.ResponseCallback {
    @Override
    public final void onError(int i, String str) {
    }

    @Override
    public final void onSuccess(int i, String str) {
    }
}
