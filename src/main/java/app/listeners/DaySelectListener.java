package app.listeners;

import android.widget.CalendarView;

import com.example.ffmpeg_test.DayTimeStatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DaySelectListener implements CalendarView.OnDateChangeListener {
    public final DayTimeStatActivity activity;
    public DaySelectListener(DayTimeStatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
        // CalendarView months are zero-based
        String day = String.format("%4d-%02d-%02d",year,month + 1, dayOfMonth);
        // Parsed at UTC+8, so the result is the UTC+8 midnight of the chosen day, the key play time is stored under.
        SimpleDateFormat tickFormatDay = new SimpleDateFormat("yyyy-MM-dd"); 
        tickFormatDay.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            Date tickDay = tickFormatDay.parse(day);
            // Milliseconds to seconds, for example 1700000000000 becomes 1700000000.
            activity.showDayStat((int)(tickDay.getTime() / 1000L));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
