/*
 * Closes the day statistics screen when the attached view is clicked, by calling finish on the
 * activity it was built with.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.DayTimeStatActivity;

public final class FinishOnClickListener implements View.OnClickListener {
    public final DayTimeStatActivity activity;
    public FinishOnClickListener(DayTimeStatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
