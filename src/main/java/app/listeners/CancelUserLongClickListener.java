/*
 * Long-press handler that, when a last user name is stored, posts that name with the activity's
 * userId to the cancel-user endpoint, then logs out locally in every case. The request runs
 * asynchronously with an AboutMeCallback, so logout does not wait for its reply.
 */
package app.listeners;

import android.view.View;

import app.player.PlayDataManager;
import app.player.ReportApi;

import com.example.ffmpeg_test.AboutMeActivity;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class CancelUserLongClickListener implements View.OnLongClickListener {
    public final AboutMeActivity activity;

    @Override
    public final boolean onLongClick(View v) {
        PlayDataManager manager = PlayDataManager.getInstance();
        Objects.requireNonNull(this.activity);
        String lastName = manager.getLastPlayString("last_user_name");
        // A null or empty stored name skips the request but still reaches the logout below.
        if (lastName != null && lastName.length() != 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("uid", this.activity.userId);
                json.put("email", lastName);
            } catch (JSONException e) {
                // A JSON error is only logged; the request is still posted with whatever fields
                // were put.
                e.printStackTrace();
            }
            ReportApi.postAsync("/cancelUser", json.toString(), new AboutMeCallback(this.activity));
        }
        AboutMeActivity.logout(this.activity);
        // Returning true consumes the long press so no click follows.
        return true;
    }

    public CancelUserLongClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }
}
