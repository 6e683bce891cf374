/*
 * Runnable that posts a prepared JSON body to /reportPlay and passes the reply to the callback.
 * The body is serialised only when run starts, so edits made before then are included.
 */
package app.player;

import org.json.JSONObject;

// 播放报告
public final class ReportTask implements Runnable {
    public final JSONObject body;
    public final ReportApi.ResponseCallback callback;

    public ReportTask(JSONObject body, ReportApi.ResponseCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        NetworkUtil.post("/reportPlay", body.toString(), callback);
    }
}
