/*
 * Turns the online file list reply into OnlineFileGroup objects on the activity, then signals
 * uiHandler with 1 on success or 2 for a non-zero code or any JSON failure. Each top-level key
 * becomes a group id. Its value holds a title, a pic, an optional detail array and a disable flag,
 * and each enabled detail entry becomes an item. OnlineFileResponseCallback runs this on the UI
 * thread.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineFileParseTask implements Runnable {
    public final OnlineFileResponseCallback listener;

    public final int responseCode;
    public final String responseBody;

    public OnlineFileParseTask(OnlineFileResponseCallback resp, int code, String body) {
        this.listener = resp;
        this.responseCode = code;
        this.responseBody = body;
    }

    @Override
    public final void run() {
        if (responseCode != 0) {
            listener.activity.uiHandler.sendEmptyMessage(2);
        } else {
            ArrayList<OnlineFileActivity.OnlineFileGroup> groups;
            try {
                groups = new ArrayList<>();
                JSONObject root = new JSONObject(responseBody);
                Iterator<String> keys = root.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // The value is read with optString and parsed again, so a nested object and a
                    // string holding JSON both work; a missing or non-JSON value throws and fails
                    // the whole reply.
                    JSONObject groupJson = new JSONObject(root.optString(key));
                    OnlineFileActivity.OnlineFileGroup group = new OnlineFileActivity.OnlineFileGroup();
                    group.groupId = key;
                    group.groupName = groupJson.optString("title");
                    group.groupPicUrl = groupJson.optString("pic");
                    group.items = new ArrayList<>();
                    // The group is added before the detail and disable check, so disabled groups
                    // still appear in the list.
                    groups.add(group);
                    // groups without details or marked disabled are kept with no items
                    if (!groupJson.has("detail") || groupJson.optInt("disable") == 1) {
                        continue;
                    }
                    JSONArray details = new JSONArray(groupJson.optString("detail"));
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject itemJson = details.optJSONObject(i);
                        // optInt returns 0 for a missing flag, so an item is kept unless disable
                        // is exactly 1; for example, disable 2 is kept.
                        if (itemJson.optInt("disable") != 1) {
                            OnlineFileActivity.OnlineFileGroup.OnlineFileItem item = new OnlineFileActivity.OnlineFileGroup.OnlineFileItem();
                            item.itemId = itemJson.optString("id");
                            item.itemTitle = itemJson.optString("name");
                            item.itemPicUrl = itemJson.optString("desc");
                            item.itemFileUrl = itemJson.optString("pic");
                            // the content entries are parsed but not stored on the item
                            JSONArray contentJson = new JSONArray(itemJson.optString("content"));
                            ArrayList<String> contents = new ArrayList<>();
                            for (int j = 0; j < contentJson.length(); j++) {
                                contents.add(contentJson.getString(j));
                            }
                            group.items.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSONException discards every group parsed so far, so the activity gets null
                // rather than a partial list.
                groups = null;
            }
            listener.activity.groups = groups;
            // A null groups value selects message 2.
            int msgType = listener.activity.groups == null ? 2 : 1;
            listener.activity.uiHandler.sendEmptyMessage(msgType);
        }
    }
}
