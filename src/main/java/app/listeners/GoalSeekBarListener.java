/*
 * Sets the daily study goal in minutes with a seek bar. While dragging, the label and the
 * activity's progress bar follow the value; on release the goal is rounded up to a multiple of 5
 * and saved as last_day_goal_time. The progress bar's max is the goal in seconds, matching
 * studyTime.
 */
package app.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.DayTimeStatActivity;

public final class GoalSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final DayTimeStatActivity activity;
    public final TextView textView;
    public GoalSeekBarListener(DayTimeStatActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        int minute = seekBar.getProgress();
        textView.setText("设置每日学习目标时长: " + minute + " (分钟)");
        // A 30-minute goal gives a max of 1800.
        activity.progressBar.setMax(minute * 60);
        activity.progressBar.setProgress(activity.studyTime);
    }
        
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
        
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // round the goal up to a multiple of 5 minutes
        int minute = seekBar.getProgress();
        // Example: 23 gives t = 3, so 2 is added and the goal becomes 25; 25 gives t = 0 and
        // stays.
        int t = minute % 5;
        if (t != 0) {
            minute = minute + (5 - t);
            seekBar.setProgress(minute);
        }
        textView.setText("设置每日学习目标时长: " + minute + " (分钟)");
        activity.progressBar.setMax(minute * 60);
        activity.progressBar.setProgress(activity.studyTime);
        activity.dataManager.setLastPlayValue("last_day_goal_time", "" + minute);
    }
}
