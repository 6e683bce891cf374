/*
 * Sends a text/plain POST through NetworkUtil and hands the outcome to the callback on the calling
 * thread.
 */
package app.player;

// 文本内容的POST (错误报告)
public final class HttpClient {

    public static void request(String path, String body, ReportApi.ResponseCallback callback) {
        NetworkUtil.HttpResult ret = NetworkUtil.post(path, body, "text/plain; charset=utf-8");
        // Code 0 means the transport and JSON parse succeeded. onSuccess still receives a nonzero
        // server ret, so callbacks must check it.
        if (ret.code == 0) {
            callback.onSuccess(ret.ret, ret.message);
        } else {
            callback.onError(ret.code, ret.message);
        }
    }
}
