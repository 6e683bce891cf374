/*
 * Performs blocking HTTP POSTs to a server whose base address comes from a string resource chosen
 * by a saved setting, and turns the reply into an HttpResult. Callers either take the HttpResult
 * directly, pass a ResponseCallback that HttpRequestTask runs on the current thread, or go through
 * ReportApi.postAsync for a background thread. code separates transport failures from server
 * answers, and ret holds the server's own code.
 */
package app.player;

import android.content.Context;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Service.HttpRequestTask;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// 网络请求: POST到服务器, 回复为 {"ret": 返回码, "message": 内容}
public final class NetworkUtil {

    public static final class HttpResult {
        // 0: 传输成功
        public int code;
        // 服务器返回码, 0: 成功
        public int ret;
        public String message;
    }

    // 服务器地址, 由设置 last_net_url_type 选择 (0: 内网, 1: 外网)
    public static String getDownloadBaseUrl() {
        Context context = SuperPlayerApplication.context;
        // Without a saved setting, the default 1 picks the external address.
        int netType = PlayDataManager.getInstance().getConfigInt("last_net_url_type", 1);
        return context.getString(netType == 0 ? R.string.net_url_lan : R.string.net_url_external);
    }

    // 同步POST
    public static HttpResult post(String path, String json) {
        return post(path, json, "application/json; charset=utf-8");
    }

    static HttpResult post(String path, String body, String contentType) {
        HttpResult result = new HttpResult();
        try {
            String base = getDownloadBaseUrl();
            // Trailing slashes are stripped from the base before the path is appended, so a base
            // ending in "//" followed by "/report" gives a single slash. The path is expected to
            // begin with '/'.
            URL url = new URL(base.replaceAll("/+$", "") + path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Allows 5 s to connect and 10 s per read, so the calling thread can block for several
            // seconds.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            // A null body is sent as an empty body.
            out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 is reported in code with ret left at 0, so callers
                // must check code before ret.
                result.code = status;
                result.message = "HTTP " + status;
                return result;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            in.close();
            // The whole reply is buffered and decoded as UTF-8 JSON. A missing ret key throws and
            // ends in code -1, while a missing message becomes an empty string.
            JSONObject reply = new JSONObject(buffer.toString("UTF-8"));
            result.ret = reply.getInt("ret");
            result.message = reply.optString("message");
        } catch (Exception e) {
            result.code = -1;
            // String.valueOf turns a null exception message into the text "null" rather than a
            // null field.
            result.message = String.valueOf(e.getMessage());
        }
        return result;
    }

    // 同步POST, 结果交给回调
    public static void post(String path, String json, ReportApi.ResponseCallback callback) {
        // Calls run directly rather than starting a thread, so the request happens on the caller's
        // thread.
        new HttpRequestTask(path, json, callback).run();
    }

    // 异步POST
    public static void sendViaService(String path, String json, ReportApi.ResponseCallback callback) {
        ReportApi.postAsync(path, json, callback);
    }
}
