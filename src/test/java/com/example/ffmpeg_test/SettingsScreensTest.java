/*
 * Exercises the settings, day statistics, web page and first-start consent screens under
 * Robolectric, checking what each screen shows, the broadcasts it sends and what it stores through
 * PlayDataManager. Each test starts with fresh PlayDataManager and PlayerNotification singletons,
 * so stored values come from the test alone. Seek bars are driven through drag, which calls the
 * screen's own listener in the order a real drag would, and sent broadcasts are read back with
 * lastBroadcast. Stored values are read again through a newly built PlayDataManager or the
 * singleton's getters.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CalendarView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import app.player.NetworkUtil;
import app.player.PlayDataManager;
import app.player.PlayerNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void freshData() {
        PlayDataManager.instance = null;
        PlayerNotification.instance = null;
    }

    /**
     * The settings screen reads its starting state from the "setting_bundle" extra, here with
     * expire 0 and speed and pitch both 1.0, which the "x1.0" check relies on.
     */
    private SettingActivity openSettings() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_extra_expire", 0);
        bundle.putFloat("setting_speed", 1.0f);
        bundle.putFloat("setting_pitch", 1.0f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("setting_bundle", bundle);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Scans the shadow application's sent broadcasts from newest to oldest, so the latest one of
     * that action is returned; if none was sent it returns null, and the caller's getIntExtra then
     * throws.
     */
    private static Intent lastBroadcast(String action) {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    /**
     * The listener is called start, set, stop in that order because a drag ends with
     * onStopTrackingTouch; setProgress by itself counts as a change not made by the user.
     */
    private static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void settingsChangeThePlayerAndAreStored() {
        // a stored repeat count above the bar's own default max shows whole
        PlayDataManager.getInstance().saveConfig("last_repeat_cnt_max", "200");
        PlayDataManager.getInstance().saveConfig("last_repeat_cnt_setting", "150");
        SettingActivity activity = openSettings();
        // A stored maximum of 200 must raise the bar's limit, so that a stored count of 150 is
        // shown whole as "150/200".
        assertEquals("150/200", ((TextView) activity.findViewById(R.id.tv_repeat_num)).getText().toString());
        TextView speed = activity.findViewById(R.id.tv_speedinfo);
        assertEquals("x1.0", speed.getText().toString());

        // The speed button only broadcasts a step request carrying the int 1; the label changes
        // only after the reply broadcast with the new speed (1.2f) arrives and the main looper is
        // idled to deliver it.
        activity.findViewById(R.id.btn_speedUp).performClick();
        Intent change = lastBroadcast("setting_data_change_speed");
        assertEquals(1, change.getIntExtra("setting_speed", 0));
        activity.sendBroadcast(new Intent("setting_data_has_changed_speed").putExtra("setting_speed", 1.2f));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("x1.2", speed.getText().toString());

        // Progress 8 goes out as 8000, so the seek step bar works in seconds while the broadcast
        // carries milliseconds.
        drag(activity.findViewById(R.id.seekBarSeekStep), 8);
        assertEquals(8000, lastBroadcast("setting_data_change_seek_step").getIntExtra("setting_seek_step", 0));
        drag(activity.findViewById(R.id.seekBarRepNum), 20);
        assertEquals(20, lastBroadcast("setting_data_change_repeat_cnt").getIntExtra("extra_play_segment_cnt", 0));
        drag(activity.findViewById(R.id.seekBarAlbumRepeatCnt), 3);
        // This drag to 120 is checked below as a stored 150, so the screen maps progress before
        // saving it rather than storing it raw.
        drag(activity.findViewById(R.id.seekBarPlayOffsetA), 120);

        activity.findViewById(R.id.check_vol_as_cmd).performClick();
        activity.findViewById(R.id.tv_net_url_1).performClick();
        // The expected label is the text shown once the first network choice is picked.
        assertEquals("已选内网", ((TextView) activity.findViewById(R.id.tv_net_url_show)).getText().toString());

        // A new PlayDataManager reads back what the screen persisted, so these checks do not
        // depend on the singleton's memory.
        PlayDataManager stored = new PlayDataManager(activity);
        assertEquals(8000, stored.getConfigInt("last_seek_step", 0));
        assertEquals(20, stored.getConfigInt("last_repeat_cnt_setting", 0));
        assertEquals(3, stored.getConfigInt("album_repeat_cnt", 0));
        assertEquals(150, stored.getConfigInt("bf_a", 0));
        assertEquals(1, stored.getConfigInt("vol_as_cmd", 0));
        // Each network choice must change the base URL that NetworkUtil hands out, first to the
        // one resource and then to the other.
        assertEquals(activity.getString(R.string.net_url_lan), NetworkUtil.getDownloadBaseUrl());
        activity.findViewById(R.id.tv_net_url_2).performClick();
        assertEquals(activity.getString(R.string.net_url_external), NetworkUtil.getDownloadBaseUrl());
    }

    @Test
    public void notificationSwitchAndHiddenPanels() {
        SettingActivity activity = openSettings();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Switch notify = activity.findViewById(R.id.switch_notify);
        // The notification switch starts checked; unchecking stores 0, and checking again must
        // post exactly one notification.
        assertTrue(notify.isChecked());
        notify.setChecked(false);
        assertEquals(0, PlayDataManager.getInstance().getLastPlayInt("last_notify_switch", 1));
        notify.setChecked(true);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        View title = activity.findViewById(R.id.abc_common_title);
        View panel = activity.findViewById(R.id.setting_panel_some_hide);
        // Two long presses on the title still leave the hidden panel gone; the third one shows
        // both panels.
        title.performLongClick();
        title.performLongClick();
        assertEquals(View.GONE, panel.getVisibility());
        title.performLongClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_panel_some_hide2).getVisibility());
    }

    @Test
    public void dayStatisticsShowPlayTimeAndStoreTheGoal() {
        PlayDataManager prefs = PlayDataManager.getInstance();
        // Two play records for one file, with the start time moved back 90 seconds in both the
        // returned stats and every day entry in between, make the second record count 90 s, shown
        // below as 00:01:30.
        PlayDataManager.PlayStats started = prefs.recordPlay("/music/a.mp3", 1, true);
        started.startTime -= 90;
        for (PlayDataManager.PlayStats day : prefs.dayTimes.values()) day.startTime -= 90;
        prefs.recordPlay("/music/a.mp3", 2, true);

        DayTimeStatActivity activity = Robolectric.buildActivity(DayTimeStatActivity.class).setup().get();
        TextView info = activity.findViewById(R.id.dayTimeInfo);
        assertEquals("该日总共学习时长: 00:01:30", info.getText().toString());

        drag(activity.findViewById(R.id.seekBarGoalTime), 42);
        // Dragging to 42 stores 45, so the goal bar's progress is mapped before it is stored.
        assertEquals(45, PlayDataManager.getInstance().getLastPlayInt("last_day_goal_time", 0));

        CalendarView calendar = activity.findViewById(R.id.calendarView);
        // A day one day back has no recorded play time, so the info line must switch to the
        // empty-day text.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        new app.listeners.DaySelectListener(activity).onSelectedDayChange(calendar,
                yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        assertEquals("该日无学习时长", info.getText().toString());

        // a day is found at its UTC+8 midnight, where its play time is kept, whatever the device's zone
        TimeZone zone = TimeZone.getDefault();
        // New York is used as the device zone because its date differs from the UTC+8 date for
        // part of each day; the day is picked from a calendar in GMT+08:00, and the finally block
        // restores the default zone so later tests are not affected.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            new app.listeners.DaySelectListener(activity).onSelectedDayChange(calendar,
                    today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            assertEquals("该日总共学习时长: 00:01:30", info.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void webBrowserOpensTheChosenPage() {
        // URL type 3 must load the bundled help page from the app's assets and set the matching
        // title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowser.class).putExtra("IntentExtraUrlType", 3);
        WebBrowser activity = Robolectric.buildActivity(WebBrowser.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("功能介绍", ((TextView) activity.findViewById(R.id.abc_common_title)).getText().toString());
        assertNotNull(activity.getAssets());
    }

    @Test
    public void firstStartAsksForConsent() {
        InitPrivacyActivity activity = Robolectric.buildActivity(InitPrivacyActivity.class).setup().get();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The privacy link starts WebBrowser with URL type 2 and the protocol link with type 1;
        // the latest dialog is fetched again before each click in case one was replaced.
        dialog.findViewById(R.id.ToastContentPrivacy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), page.getComponent().getClassName());
        assertEquals(2, page.getIntExtra("IntentExtraUrlType", 0));
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ToastContentProtocol).performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("IntentExtraUrlType", 0));

        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Quitting broadcasts "CmdExitApp" and leaves the consent value unstored, so the getter
        // returns the -1 default passed to it.
        dialog.findViewById(R.id.toast_quit).performClick();
        assertNotNull(lastBroadcast("CmdExitApp"));
        assertEquals(-1, PlayDataManager.getInstance().getLastPlayInt("last_init_privacy", -1));

        InitPrivacyActivity again = Robolectric.buildActivity(InitPrivacyActivity.class).setup().get();
        // The shown dialogs still include the first activity's dialog, so only the one whose
        // activity is the second instance gets its OK pressed; that stores 1 and finishes the
        // activity.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (((app.popup.SizedDialog) shown).activity == again) shown.findViewById(R.id.toast_ok).performClick();
        }
        assertEquals(1, PlayDataManager.getInstance().getLastPlayInt("last_init_privacy", -1));
        assertTrue(again.isFinishing());
    }
}
