/*
 * Opens the user list from the about screen on a long press, but only when the stored last user
 * name equals one fixed account name; any other name, or no stored name, does nothing.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.UserListActivity;

import app.player.PlayDataManager;

public final class AboutMeUserListLongClickListener implements View.OnLongClickListener {
    public final AboutMeActivity activity;

    public AboutMeUserListLongClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        PlayDataManager instance = PlayDataManager.getInstance();
        String lastUser = instance.getLastPlayString("last_user_name");
        // The null check comes first, so compareTo is never called on null; a result of 0 means an
        // exact, case-sensitive match.
        if (lastUser == null || lastUser.compareTo("admin@account.example") != 0) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClass(this.activity, UserListActivity.class);
        activity.startActivity(intent);
        // Returns false on both paths, so the long press is never reported as consumed.
        return false;
    }

}
