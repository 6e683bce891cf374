/*
 * Closes the login activity when the bound view is clicked.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.LoginActivity;

public final class FinishClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public FinishClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
