/*
 * Turns the launch report's reply into an expiry time: ret 0 passes the parsed expireTime, and any
 * other ret passes -1.
 */
package app.player;

// 启动报告的回复: 取出到期时间
public final class OnlineReporter implements ReportApi.ResponseCallback {
    public final ReportApi.ExpireListener listener;

    public OnlineReporter(ReportApi.ExpireListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int ret, String message) {
        listener.onExpireTime(ret == 0 ? ReportApi.getExpireTime(message) : -1);
    }

    @Override
    public void onError(int code, String message) {
    }
}
