/*
 * Response callback that ignores both outcomes, for requests whose reply nothing acts on.
 */
package app.listeners;

import app.player.ReportApi;

public final class EmptyOnlineCallback implements ReportApi.ResponseCallback {
    @Override
    public final void onError(int code, String message) {
    }

    @Override
    public final void onSuccess(int code, String message) {
    }
}
