/*
 * Gathers the server calls: a generic background POST, the user list request and event reports,
 * plus parsing of an expireTime field. fetchUserList and report build a JSON body and go through
 * NetworkUtil.post with a callback on the calling thread, while postAsync starts a new thread per
 * call. Failures while building a body reach the callback as code -1.
 */
package app.player;

import com.example.ffmpeg_test.Service.HttpRequestTask;

import org.json.JSONObject;

// 服务器接口
public final class ReportApi {

    public interface ResponseCallback {
        // ret: 服务器返回码, 0为成功
        void onSuccess(int ret, String message);

        // 网络或服务器错误
        void onError(int code, String message);
    }

    public interface ExpireListener {
        // 到期时间(秒), 负数表示没有有效时间
        void onExpireTime(long expireTimeSeconds);
    }

    // 下载进度: onFinish(总长度)在开始时, onProgress(已下载), onStart()在完成时
    public interface StateListener {
        void onStart();

        void onProgress(int bytes);

        void onFinish(int total);
    }

    public static void postAsync(String path, String json, ResponseCallback callback) {
        // Each call gets its own unpooled thread.
        new Thread(new HttpRequestTask(path, json, callback)).start();
    }

    // 用户列表
    public static void fetchUserList(ResponseCallback callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", AppUtils.getUniqueId());
            NetworkUtil.post("/getUserList", json.toString(), callback);
        } catch (Exception e) {
            callback.onError(-1, String.valueOf(e.getMessage()));
        }
    }

    // 事件报告, callback可为null
    public static void report(String event, String detail, ResponseCallback callback) {
        try {
            // Starts from the device info JSON and then sets uid, event, apiVersion, detail and
            // userName, so these override keys of the same name in the device info.
            JSONObject json = new JSONObject(AppUtils.getDeviceInfoJson());
            json.put("uid", AppUtils.getUniqueId());
            json.put("event", event);
            json.put("apiVersion", "" + android.os.Build.VERSION.SDK_INT);
            json.put("detail", detail == null ? "" : detail);
            String userName = PlayDataManager.getInstance().getLastPlayString("last_user_name");
            // JSONObject.put with a null value removes the key rather than storing null, so no
            // saved user name means no userName field.
            json.put("userName", userName);
            // A null callback is replaced by an EmptyOnlineCallback, so the request path never
            // receives null.
            NetworkUtil.post("/report", json.toString(), callback != null ? callback : new app.listeners.EmptyOnlineCallback());
        } catch (Exception e) {
            // Without a callback, a failure while building the body is dropped silently.
            if (callback != null) {
                callback.onError(-1, String.valueOf(e.getMessage()));
            }
        }
    }

    // 从回复中解析到期时间, 失败返回-1
    public static long getExpireTime(String body) {
        try {
            // A reply lacking expireTime, or one that is not valid JSON, yields -1; for example
            // {"expireTime":3600} yields 3600.
            return new JSONObject(body).getLong("expireTime");
        } catch (Exception e) {
            return -1;
        }
    }
}
