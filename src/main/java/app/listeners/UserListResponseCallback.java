/*
 * Turns the server's user list JSON into display rows for UserListActivity and retries failed
 * requests. onSuccess parses an array of user objects and builds one text block per user from the
 * fields present. It adds one item per user to activity.users, then posts UserListUpdateTask with
 * the entry count to the UI thread. onError waits 5 seconds and requests the list again with this
 * same callback, up to a limit tracked by retryCount.
 */
package app.listeners;

import app.player.AppUtils;
import app.player.ReportApi;
import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.UserListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserListResponseCallback implements ReportApi.ResponseCallback {
    public final UserListActivity activity;
    /**
     * Counts failed attempts across onError calls; nothing here resets it, so the limit covers
     * this callback's whole life.
     */
    public int retryCount = 0;

    public UserListResponseCallback(UserListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, String content) {
        // Stays 0 if parsing fails, even when items added before the failure are already in
        // activity.users.
        int count = 0;
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JSONArray jsonarray = new JSONArray(content);
            // Each element must be an object; any other element throws JSONException and ends the
            // loop.
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);

                String showText = "";
                String uid = null;
                if (jsonobject.has("uid")) {
                    uid = jsonobject.getString("uid");
                    showText +="uid: " + uid + "\n";
                }

                String userName = null;
                if (jsonobject.has("userName")) {
                    userName = jsonobject.getString("userName");
                    showText +="userName: " + userName + "\n";
                }

                // timestamps are sent in seconds
                if (jsonobject.has("firstTime")) {
                    String firstTime = jsonobject.getString("firstTime");
                    showText +="firstTime: " + sDateFormat.format(new Date(Long.parseLong(firstTime) * 1000)) +
                            "\n";
                }

                if (jsonobject.has("lastTickTime")) {
                    String accTime = jsonobject.getString("lastTickTime");
                    showText +="lastTickTime: " + sDateFormat.format(new Date(Long.parseLong("" + accTime) * 1000)) +
                            "\n";
                }

                if (jsonobject.has("expireTime")) {
                    // getInt accepts a number or a numeric string; the value goes back to text and
                    // through Long.parseLong so the scaling to milliseconds happens in long.
                    int accTime = jsonobject.getInt("expireTime");
                    showText +="expireTime: " + sDateFormat.format(new Date(Long.parseLong("" + accTime) * 1000)) +
                            "\n";
                }

                if (jsonobject.has("lastLoginTime")) {
                    int accTime = jsonobject.getInt("lastLoginTime");
                    showText +="lastLoginTime: " + sDateFormat.format(new Date(Long.parseLong("" + accTime) * 1000)) +
                            "\n";
                }

                if (jsonobject.has("lastOffTime")) {
                    int accTime = jsonobject.getInt("lastOffTime");
                    showText +="lastOffTime: " + sDateFormat.format(new Date(Long.parseLong("" + accTime) * 1000)) +
                            "\n";
                }

                if (jsonobject.has("accTime")) {
                    int accTime = jsonobject.getInt("accTime");
                    // accTime is a duration in seconds; 1000L keeps the product in long, so 3600
                    // becomes 3600000 ms for formatTime.
                    showText +="accTime: " + AppUtils.formatTime(accTime * 1000L, 0) + "\n";
                }

                if (jsonobject.has("frontState")) {
                    int frontState = jsonobject.getInt("frontState");
                    showText +="frontState: " + frontState + "\n";
                }
                if (jsonobject.has("versionName")) {
                    String versionName = jsonobject.getString("versionName");
                    showText +="versionName: " + versionName + "\n";
                }
                if (jsonobject.has("BRAND")) {
                    String brand = jsonobject.getString("BRAND");
                    showText +="BRAND: " + brand + "\n";
                }

                if (jsonobject.has("apiVersion")) {
                    String apiVersion = jsonobject.getString("apiVersion");
                    showText +="apiVersion: " + apiVersion + "\n";
                }

                // The whole text block is the item's display; tag and value are set only when uid
                // and userName are present and non-empty.
                UserListAdapter.UserItem item = new UserListAdapter.UserItem(showText);
                if (uid != null && uid.length() > 0) {
                    item.tag = uid;
                }
                if (userName != null && userName.length() > 0) {
                    item.value = userName;
                }

                // Items go into activity.users here, before UserListUpdateTask is posted to the UI
                // thread.
                activity.users.add(item);
            }
            count = jsonarray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted after a parse failure as well, with the count left at 0.
        activity.runOnUiThread(new UserListUpdateTask(this, count));
    }
    @Override
    public void onError(int code, String message) {
        // The post-increment compares the old value. Counts 0 through 3 retry, so the first four
        // errors each lead to a retry and the fifth returns.
        if (retryCount++ > 3) {
            return;
        }
        try {
            // The sleep blocks the thread that delivered the error for 5 seconds; an interrupt
            // ends the wait early, and the retry still follows.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Passing this keeps retryCount shared across attempts, and a later success arrives in
        // onSuccess as usual.
        ReportApi.fetchUserList(this);
    }
}
