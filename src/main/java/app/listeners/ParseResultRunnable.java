/*
 * Runs on the UI thread with a ReportApi success reply and turns its JSON array into the detail
 * activity's fileItems list. It then signals the activity's handler with message 1 when a list was
 * built, or message 2 on failure.
 */
package app.listeners;

import android.os.Message;

import com.example.ffmpeg_test.OnlineFileDetailActivity;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParseResultRunnable implements Runnable {
    public final OnlineResultCallback callback;
    public final int code;
    public final String json;

    public ParseResultRunnable(OnlineResultCallback callback, int code, String json) {
        this.callback = callback;
        this.code = code;
        this.json = json;
    }

    @Override
    public final void run() {
        // A nonzero code counts as failure: message 2 carries the raw body as obj, and no parsing
        // is attempted.
        if (code != 0) {
            Message message = new Message();
            message.what = 2;
            message.obj = json;
            callback.activity.handler.sendMessage(message);
            return;
        }
        OnlineFileDetailActivity activity = callback.activity;
        Objects.requireNonNull(activity);
        ArrayList<OnlineFileDetailActivity.FileItem> fileItems = null;
        // Items collect in a local list that reaches fileItems only after the whole array parses,
        // so a JSONException leaves null rather than a partial list.
        try {
            ArrayList<OnlineFileDetailActivity.FileItem> fileItemList = new ArrayList<>();
            JSONArray fullJson = new JSONArray(json);
            for (int count = 0; count < fullJson.length(); count++) {
                JSONObject item = fullJson.optJSONObject(count);
                // Entries with disable set to 1 are skipped. Missing fields fall back to the opt
                // defaults, an empty string or 0.
                if (item.optInt("disable") != 1) {
                    String name = item.optString("name");
                    String url = item.optString("url");
                    String lrc = item.optString("lyricUrl");
                    int duration = item.optInt("duration");
                    OnlineFileDetailActivity.FileItem fileItem = new OnlineFileDetailActivity.FileItem();
                    fileItem.name = name;
                    fileItem.remoteName = url;
                    fileItem.lyricPath = lrc;
                    fileItem.duration = duration;
                    fileItemList.add(fileItem);
                }
            }
            fileItems = fileItemList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.fileItems = fileItems;
        // An empty array still yields an empty, non-null list, so it produces message 1.
        if (activity.fileItems == null) {
            // A parse failure sends message 2 with no obj, unlike the nonzero-code path.
            activity.handler.sendEmptyMessage(2);
            return;
        }
        activity.handler.sendEmptyMessage(1);
    }
}
