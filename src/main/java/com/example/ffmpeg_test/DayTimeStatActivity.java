/*
 * Shows the recorded play time for a day picked on a calendar, as text and as a progress bar
 * scaled to the seconds in one day, and lets the user set a daily goal with a seek bar. onCreate
 * loads the per-day statistics once into dayStats and shows today's entry. DaySelectListener and
 * GoalSeekBarListener are each given this activity.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;

import base.BaseActivity;
import app.listeners.DaySelectListener;
import app.listeners.FinishOnClickListener;
import app.listeners.GoalSeekBarListener;
import app.player.AppUtils;
import app.player.PlayDataManager;
import per.goweii.actionbarex.ActionBarEx;

public class DayTimeStatActivity extends BaseActivity {
    public PlayDataManager dataManager;
    public TextView timeText;
    public ProgressBar progressBar;
    public int studyTime = 0;

    public HashMap<Integer, PlayDataManager.PlayStats> dayStats;
    public static final int initialValue = 0x00000000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_time_stat);

        dataManager = PlayDataManager.getInstance();
        ActionBarEx actionBar = findViewById(R.id.day_time_content_abc);
        TextView title = (TextView) actionBar.getView(R.id.abc_common_title);
        title.setText("时长统计");
        title.setTextSize(18);

        actionBar.getView(R.id.btn_menu_quit).setOnClickListener(new FinishOnClickListener(this));
        View moreView = findViewById(R.id.btn_menu_more);
        if (moreView != null) {
            moreView.setVisibility(View.INVISIBLE);
        }
        progressBar = findViewById(R.id.day_time_process);
        // Progress is counted in seconds, so the maximum of 86400 is one full day.
        progressBar.setMax(60 * 60 * 24);
        timeText = findViewById(R.id.dayTimeInfo);

        CalendarView calendarView = findViewById(R.id.calendarView);
        calendarView.setOnDateChangeListener(new DaySelectListener(this));

        TextView goalTimeText = findViewById(R.id.tvBarGoalTime);
        SeekBar barGoalTime = findViewById(R.id.seekBarGoalTime);
        barGoalTime.setOnSeekBarChangeListener(new GoalSeekBarListener(this, goalTimeText));
        // The goal starts at the stored last_day_goal_time, read with 60 as the default.
        barGoalTime.setProgress(dataManager.getLastPlayInt("last_day_goal_time", 60));

        dayStats = dataManager.loadDayTimes();
        int theActiveOfDayNowUtcTime = (int) (System.currentTimeMillis() / 1000);
        // 按东八区（UTC+8）取当天零点的时间戳
        int dayUtcTime = theActiveOfDayNowUtcTime - (theActiveOfDayNowUtcTime + 3600 * 8) % (3600 * 24);
        showDayStat(dayUtcTime);
    }

    /**
     * dayPos must be a midnight timestamp in seconds that matches a dayStats key; any other value
     * shows the no-time message and an empty bar.
     */
    public void showDayStat(int dayPos) {
        if (dayStats != null && dayStats.containsKey(dayPos)) {
            PlayDataManager.PlayStats stats = dayStats.get(dayPos);
            studyTime = 0;
            if (stats != null) {
                studyTime = stats.todayDuration;
            }
            // studyTime is in seconds and is multiplied by 1000 before it is passed to formatTime.
            timeText.setText("该日总共学习时长: " + AppUtils.formatTime(studyTime * 1000, initialValue));
            progressBar.setProgress(studyTime);
        } else {
            timeText.setText("该日无学习时长");
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataManager = null;
    }
}
