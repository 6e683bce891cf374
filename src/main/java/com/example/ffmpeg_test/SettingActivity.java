/*
 * Settings screen. It loads values from PlayDataManager and from the launching intent's
 * "setting_bundle" into seek bars, checkboxes and a switch, and hands each change to a listener
 * from app.listeners. Speed and pitch are never changed here. ControlClickListener broadcasts a
 * step of -1, 1 or 0, and SpeedPitchReceiver shows the value that comes back in a
 * "setting_data_has_changed_*" broadcast. trialState, read from the bundle, has two effects. At
 * value 1 it disables the repeat, sequence and sleep controls and turns speed and pitch clicks
 * into a toast; any non-zero value shows the tip view. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.BufferSeekBarListener;
import app.listeners.AlbumRepeatSeekBarListener;
import app.listeners.ExternalNetSelectListener;
import app.listeners.LocalNetSelectListener;
import app.listeners.MarkSegMuchSeekBarListener;
import app.listeners.NotifySwitchListener;
import app.listeners.RepeatCountSeekListener;
import app.listeners.RepeatSequentSeekListener;
import app.listeners.ResumeCheckListener;
import app.listeners.ScreenOnSwitchListener;
import app.listeners.SeekBackSaveListener;
import app.listeners.SeekStepListener;
import app.listeners.SettingCloseListener;
import app.listeners.SettingPanelToggleListener;
import app.listeners.SettingRepeatMaxClickListener;
import app.listeners.SettingRepeatResetListener;
import app.listeners.SettingSnapSeekBarListener;
import app.listeners.SleepSpanSeekBarListener;
import app.listeners.VolAsCmdSwitchListener;
import app.player.PlayDataManager;

import com.example.ffmpeg_test.Util.SeekBarWithText;

import per.goweii.actionbarex.ActionBarEx;

public class SettingActivity extends base.BaseActivity {

    /**
     * PlayDataManager singleton, assigned in onCreate before any preference is read.
     */
    public PlayDataManager prefs = null;
    /**
     * Points to this activity so the inner click listener has a Toast context.
     */
    public SettingActivity settingsActivity;
    public int sessionCount = 0;
    public SpeedPitchReceiver settingsReceiver;
    /**
     * A value of 1 locks controls, and any non-zero value shows the tip view, so a value such as 2
     * shows the tip but leaves the controls usable.
     */
    public int trialState = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.settings_activity);
        ActionBarEx abc = (ActionBarEx) findViewById(R.id.setting_content_abc);
        TextView title = (TextView) abc.getView(R.id.abc_common_title);
        title.setOnLongClickListener(new app.listeners.SettingPanelToggleListener(this));

        title.setText("设置");
        title.setTextSize(18);
        android.view.View view = findViewById(R.id.btn_menu_more);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }

        view = abc.getView(R.id.btn_menu_quit);
        view.setOnClickListener(new app.listeners.SettingCloseListener(this));
        settingsActivity = this;
        prefs = PlayDataManager.getInstance();
        // The intent must carry "setting_bundle". An absent expire key reads as 0, which leaves
        // everything usable.
        trialState = getIntent().getBundleExtra("setting_bundle").getInt("intent_extra_expire");
        view = findViewById(R.id.tv_setting_tip);
        if (view != null) {
            view.setVisibility(trialState != 0 ? View.VISIBLE : View.INVISIBLE);
        }
        Bundle settingDatas = getIntent().getBundleExtra("setting_bundle");
        // Missing keys read as 0.0 and display as "x0.0".
        float speed = settingDatas.getFloat("setting_speed");
        float pitch = settingDatas.getFloat("setting_pitch");

        // One shared instance serves all six speed and pitch views and tells them apart by view
        // id.
        SettingActivity.ControlClickListener clickListener = new SettingActivity.ControlClickListener();
        // speed将相关信息
        ImageButton btnSpeedUp = findViewById(R.id.btn_speedUp);
        btnSpeedUp.setOnClickListener(clickListener);
        ImageButton btnSpeedDown = findViewById(R.id.btn_speedDown);
        btnSpeedDown.setOnClickListener(clickListener);
        TextView tvSpeedinfo = (TextView) findViewById(R.id.tv_speedinfo);
        tvSpeedinfo.setOnClickListener(clickListener);
        // Rounded to one decimal, so 1.25 shows as "x1.3".
        tvSpeedinfo.setText(String.format("x%.1f", speed));

        // pitch将相关信息
        ImageButton btnPitchUp = findViewById(R.id.btn_pitchUp);
        btnPitchUp.setOnClickListener(clickListener);
        ImageButton btnPitchDown = findViewById(R.id.btn_pitchDown);
        btnPitchDown.setOnClickListener(clickListener);
        TextView tvPitchinfo = (TextView) findViewById(R.id.tv_pitchinfo);
        tvPitchinfo.setOnClickListener(clickListener);
        tvPitchinfo.setText(String.format("x%.1f", pitch));

        SeekBar seekBarRepNum = (SeekBar)findViewById(R.id.seekBarRepNum);
        String path = prefs.getLastPlayString("last_file");
        PlayDataManager.WaveExtra song_info = prefs.getWaveExtra(path);
        // The per-file repeat count stored with last_file wins when it is positive. Otherwise the
        // global "last_repeat_cnt_setting" is used, defaulting to 50. The initial 50 here is
        // always replaced.
        int repeatCnt = 50;
        if (song_info != null && song_info.repeatCnt > 0) {
            repeatCnt = song_info.repeatCnt;
        } else {
            repeatCnt = prefs.getConfigInt("last_repeat_cnt_setting", 50);
        }
        // The stored max is set first, then the progress is clamped to it, so the label never
        // exceeds the stored max; e.g. a stored count of 80 with a stored max of 50 shows "50/50",
        // and a count of 150 with a max of 200 "150/200".
        String repeatMax = "" + prefs.getConfigInt("last_repeat_cnt_max", 50);
        seekBarRepNum.setMax(Integer.parseInt(repeatMax));
        seekBarRepNum.setProgress(repeatCnt);
        int progress = seekBarRepNum.getProgress();
        int cnt = seekBarRepNum.getMax();
        TextView tvRepeatNum = (TextView) findViewById(R.id.tv_repeat_num);
        tvRepeatNum.setText(String.format("%d/%d", seekBarRepNum.getProgress(), Integer.parseInt(repeatMax)));

        CheckBox checkBox = (CheckBox)findViewById(R.id.check_apply_repeat);
        // Checked exactly when the per-file count is the one in use.
        checkBox.setChecked( song_info != null && song_info.repeatCnt > 0);
        progress = seekBarRepNum.getProgress();

        tvRepeatNum = (TextView)findViewById(R.id.tv_repeat_num);
        SeekBar seerBarRepNum = (SeekBar)findViewById(R.id.seekBarRepNum);
        checkBox = (CheckBox)findViewById(R.id.check_apply_repeat);
        // In trial state 1, the count text, bar and checkbox are disabled and get no listeners.
        // Otherwise a tap and a long press on the text are handled by the max and reset listeners.
        if (trialState == 1) {
            tvRepeatNum.setEnabled(false);
            seerBarRepNum.setEnabled(false);
            checkBox.setEnabled(false);
        } else {
            tvRepeatNum.setOnClickListener(new SettingRepeatMaxClickListener(this, seerBarRepNum));
            tvRepeatNum.setOnLongClickListener(new SettingRepeatResetListener(this, seerBarRepNum));
            seerBarRepNum.setOnSeekBarChangeListener(new app.listeners.RepeatCountSeekListener(this, checkBox, seerBarRepNum));
            checkBox.setOnCheckedChangeListener(new app.listeners.ResumeCheckListener(this, seerBarRepNum));
        }
        SeekBar seekBarRepeatSequent = (SeekBar)findViewById(R.id.seekBarRepeatSequent);
        if (trialState == 1) {
            seekBarRepeatSequent.setEnabled(false);
        }
        // The listener is attached before setProgress, so loading the stored value, default 1,
        // reaches RepeatSequentSeekListener as a non-user progress change whenever it differs from
        // the bar's current progress. The seek step, sleep span, mark and album bars below follow
        // the same order.
        seekBarRepeatSequent.setOnSeekBarChangeListener(new app.listeners.RepeatSequentSeekListener(this, seekBarRepeatSequent));
        seekBarRepeatSequent.setProgress(prefs.getConfigInt("seg_repeat_sequent", 1));

        SeekBar seekBarSeekStep = (SeekBar)findViewById(R.id.seekBarSeekStep);
        seekBarSeekStep.setOnSeekBarChangeListener(new app.listeners.SeekStepListener(this, seekBarSeekStep));
        // Stored in milliseconds and shown in seconds, with integer division. The default 5000
        // gives 5, and 7500 would give 7.
        seekBarSeekStep.setProgress(prefs.getConfigInt("last_seek_step", 5000) / 1000);

        CheckBox checkBoxSeekSeg = (CheckBox)findViewById(R.id.check_seek_bf_seg);
        int checkSeekBackFlag = prefs.getConfigInt("last_check_seek_back", 1);
        // Only a stored 1 checks the box. The default is 1, so it is checked when the setting was
        // never saved.
        checkBoxSeekSeg.setChecked(checkSeekBackFlag == 1? true : false);
        checkBoxSeekSeg.setOnCheckedChangeListener(new app.listeners.SeekBackSaveListener(this));

        SeekBar seekBarSleepSpan = (SeekBar)findViewById(R.id.seekBarSleepSpan);
        if (trialState == 1) {
            seekBarSleepSpan.setEnabled(false);
        }
        seekBarSleepSpan.setOnSeekBarChangeListener(new app.listeners.SleepSpanSeekBarListener(this, seekBarSleepSpan));
        // Milliseconds to seconds as above; the default 0 puts the bar at its start.
        int spans = prefs.getConfigInt("last_sleep_span", 0) / 1000;
        seekBarSleepSpan.setProgress(spans);

        SeekBar seekBarMarkMuch = (SeekBar)findViewById(R.id.seekBarMarkMuch);
        seekBarMarkMuch.setOnSeekBarChangeListener(new app.listeners.MarkSegMuchSeekBarListener(this, seekBarMarkMuch));
        int markSegMuch = prefs.getConfigInt("mark_seg_repeat_much", 10);
        TextView tvMarkMuch = (TextView)findViewById(R.id.tv_mark_much);
        // Stored in tenths: 10 shows "1.0" and 15 shows "1.5". The text is set before the progress
        // change that the listener may also react to.
        tvMarkMuch.setText(String.format("%.1f", 1.0 * markSegMuch / 10));
        seekBarMarkMuch.setProgress(markSegMuch);


        SeekBar seekBarRepeatNum = (SeekBar)findViewById(R.id.seekBarAlbumRepeatCnt);
        seekBarRepeatNum.setOnSeekBarChangeListener(new app.listeners.AlbumRepeatSeekBarListener(this, seekBarRepeatNum));
        int albumRepeatNum = prefs.getConfigInt("album_repeat_cnt", 1);
        TextView tvAlbumRepeat = (TextView)findViewById(R.id.tv_album_repeat_much);
        // Shown as the raw count, default 1.
        tvAlbumRepeat.setText("" + albumRepeatNum);
        seekBarRepeatNum.setProgress(albumRepeatNum);

        Switch switchNotification = (Switch)findViewById(R.id.switch_notify);
        // Read with getLastPlayInt rather than getConfigInt; a default of 1 means on.
        switchNotification.setChecked(prefs.getLastPlayInt("last_notify_switch", 1) == 1);
        switchNotification.setOnCheckedChangeListener(new app.listeners.NotifySwitchListener(this));

        int volAsCmdState = prefs.getConfigInt("vol_as_cmd", 0);
        CheckBox checkBoxVolAsCmd = (CheckBox)findViewById(R.id.check_vol_as_cmd);
        // Default 0 is off, and only 1 counts as on.
        checkBoxVolAsCmd.setChecked(volAsCmdState == 1);
        checkBoxVolAsCmd.setOnCheckedChangeListener(new app.listeners.VolAsCmdSwitchListener(this));


        int screenState = prefs.getConfigInt("screen_on", 0);
        CheckBox checkBoxScreenOn = (CheckBox)findViewById(R.id.check_keep_screen_on);
        // Same 0/1 rule as the volume checkbox.
        checkBoxScreenOn.setChecked(screenState == 1);
        checkBoxScreenOn.setOnCheckedChangeListener(new app.listeners.ScreenOnSwitchListener(this));

        int  bf_a = prefs.getConfigInt("bf_a", 0);
        SeekBarWithText playOffsetA = (SeekBarWithText)findViewById(R.id.seekBarPlayOffsetA);
        // The offset bars get their progress and text before their listeners are attached, so
        // loading stored values does not reach BufferSeekBarListener.
        playOffsetA.setProgress(bf_a);
        playOffsetA.updateText();
        playOffsetA.setOnSeekBarChangeListener(new app.listeners.BufferSeekBarListener(this, playOffsetA));

        int af_b = prefs.getConfigInt("af_b", 0);
        SeekBarWithText playOffsetB = (SeekBarWithText)findViewById(R.id.seekBarPlayOffsetB);
        playOffsetB.setProgress(af_b);
        playOffsetB.updateText();
        // Attached after setProgress and updateText, like the A bar, so the loaded value stays out
        // of SettingSnapSeekBarListener.
        playOffsetB.setOnSeekBarChangeListener(new app.listeners.SettingSnapSeekBarListener(this, playOffsetB));

        TextView netUrl1 = (TextView)findViewById(R.id.tv_net_url_1);
        TextView netUrl2 = (TextView)findViewById(R.id.tv_net_url_2);
        TextView netUrlShow = (TextView)findViewById(R.id.tv_net_url_show);

        int netType = prefs.getConfigInt("last_net_url_type", 1);
        // 0 shows the internal-network label, and any other value, including the default 1, shows
        // the external one.
        netUrlShow.setText(netType == 0 ? "已选内网" : "已选外网");

        // Both listeners get the label view so a choice can update it.
        netUrl1.setOnClickListener(new LocalNetSelectListener(this, netUrlShow));
        netUrl2.setOnClickListener(new ExternalNetSelectListener(this, netUrlShow));

        IntentFilter intentFilter = new IntentFilter();
        // Receives the changed speed and pitch values. On API 33 and up it is not exported, so
        // only this app's broadcasts arrive.
        intentFilter.addAction("setting_data_has_changed_speed");
        intentFilter.addAction("setting_data_has_changed_pitch");
        settingsReceiver = new SpeedPitchReceiver();
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(settingsReceiver, intentFilter, android.content.Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(settingsReceiver, intentFilter);
        }
    }

    public final class ControlClickListener implements android.view.View.OnClickListener {

        @Override
        public final void onClick(android.view.View view) {
            // Trial state is checked at click time, so the buttons look enabled but only show the
            // toast.
            if (trialState == 1) {
                Toast.makeText(settingsActivity, "体验功能结束 请联系客服", Toast.LENGTH_SHORT).show();
                return;
            }
            // Speed action and key are the defaults. Ids outside the three speed views switch to
            // the pitch names; for example btn_pitchUp sends "setting_data_change_pitch" with
            // setting_pitch = 1. The step is an int: -1 down, 1 up, 0 for the value text.
            String actionName = "setting_data_change_speed";
            String tipAttrName = "setting_speed";
            Intent intent = new Intent();
            int id = view.getId();
            if (id == R.id.btn_speedDown) {
                intent.setAction(actionName);
                intent.putExtra(tipAttrName, -1);
            } else if (id == R.id.btn_speedUp) {
                intent.setAction(actionName);
                intent.putExtra(tipAttrName, 1);
            } else if (id == R.id.tv_speedinfo) {
                intent.setAction(actionName);
                intent.putExtra(tipAttrName, 0);
            } else {
                actionName = "setting_data_change_pitch";
                tipAttrName = "setting_pitch";
                if (id == R.id.btn_pitchDown) {
                    intent.setAction(actionName);
                    intent.putExtra(tipAttrName, -1);
                } else if (id == R.id.btn_pitchUp) {
                    intent.setAction(actionName);
                    intent.putExtra(tipAttrName, 1);
                } else if (id == R.id.tv_pitchinfo) {
                    intent.setAction(actionName);
                    intent.putExtra(tipAttrName, 0);
                }
            }
            // Scoping to this package delivers the intent only to this app's receivers.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

    public final class SpeedPitchReceiver extends android.content.BroadcastReceiver {

        @Override
        public final void onReceive(android.content.Context context, android.content.Intent intent) {
            String action = intent.getAction();
            String tipText = "setting_speed";

            TextView infoView;
            String speedText;
            if (action.equals("setting_data_has_changed_speed")) {
                float speed = intent.getFloatExtra(tipText, 0.0F);
                infoView = (TextView)findViewById(R.id.tv_speedinfo);
                speedText = String.format("x%.1f", speed);
                infoView.setText(speedText);
            } else if (action.equals("setting_data_has_changed_pitch")) {
                float pitch = intent.getFloatExtra("setting_pitch", 0.0F);
                infoView = (TextView)findViewById(R.id.tv_pitchinfo);
                speedText = String.format("x%.1f", pitch);
                infoView.setText(speedText);
            }

        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Unregisters the receiver set up in onCreate.
        if (settingsReceiver != null) {
            unregisterReceiver(settingsReceiver);
        }
    }
}
