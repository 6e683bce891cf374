package com.example.ffmpeg_test;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.listeners.AllFilesClickListener;
import app.listeners.ExpireTimeCallback;
import app.listeners.FileListPanel;
import app.listeners.FileLongClickListener;
import app.listeners.FolderCopyTask;
import app.listeners.NoOpLongClickListener;
import app.player.AppUtils;
import app.player.OnlineReportTask;
import app.player.OnlineReporter;
import app.player.PlayDataManager;
import app.player.PlayerNotification;
import app.popup.ActivityViews;
import app.popup.LibraryMenu;
import databinding.ActivityMainBinding;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import per.goweii.actionbarex.ActionBarEx;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Objects;

/**
 * Main player screen. onCreate builds the view binding, loads the stored settings, registers all
 * broadcast receivers, wires the controls, and reopens the last file.
 */
public class MainActivity extends base.BaseActivity
{
    public LibraryMenu libraryMenu;
    public ActivityViews activityViews;
    public FileListPanel.Adapter lvAdapter;

    public FileListReceiver fileListReceiver;
    public HeadsetReceiver headsetReceiver;
    public PlayerInfoReceiver fileReceiver;
    public PlayControlReceiver playControlReceiver;
    public VolumeKeyReceiver volumeReceiver;
    public SettingChangeReceiver resumeReceiver;
    public UserDataReceiver appEventReceiver;

    public String albumName;
    public TextView fileNameView;
    public ActivityMainBinding binding;

    public PlayerController player = null;

    public String title = null;

    public int seekStep2 = 5000;     // seek step in milliseconds
    /**
     * 0 unless a stored sleep span is loaded in onCreate.
     */
    public int sleepSpan = 0;

    /**
     * Field defaults only. onCreate overwrites all four from stored configuration.
     */
    public int repeatCount2 = 3;
    public int repeatLimit = 3;
    public int markSegRepeat = 10;
    public int sequentRepeat = 1;

    public PlayDataManager prefs = null;

    /**
     * 1 = single file, 2 = album (see onCreate). Set back to 1 when an album has no files.
     */
    public int playSource = 1;
    public LinkedList<String> albumFiles = null;
    /**
     * Index into albumFiles, used only when playSource is 2.
     */
    public int albumIndex = 0;
    public int albumLoop = 0;

    /**
     * Handles app-wide user data updates and the exit command. It is registered not-exported in
     * onCreate.
     */
    public final class UserDataReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UserDataChanged")) {
                // A missing extra reads as 0, so only an explicit 1 sets expireFlag.
                int expire = intent.getIntExtra("intent_extra_expire", 0);
                expireFlag = expire == 1;
            }
            else if (action.equals("CmdExitApp")) {
                // Finishes only this activity. The receivers it registered are still held in the
                // fields above.
                finish();
            }
        }
    }

    /**
     * Drives the main seek bar. While dragging it updates the display, and it seeks the player
     * when released.
     */
    public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Only user drags update the time label and wave position here. Programmatic progress
            // changes are ignored, so they are not echoed back.
            if (bar.getId() == R.id.seekBar && fromUser) {
                long time = progress;
                binding.textTimeStart.setText(AppUtils.formatTime(time, 1));
                binding.waveView.setCurrentTime(time);
            }
        }

        @Override
        public final void onStopTrackingTouch(SeekBar bar) {
            int progress = bar.getProgress();
            if (bar.getId() == R.id.seekBar) {
                // The player seeks once, when the finger is lifted, not on every progress step.
                // Progress is in milliseconds.
                player.seekToMillis(progress);
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar bar) {
        }
    }

    /**
     * Applies the lyric switch. Expired trials and missing lyrics both leave the switch as it was.
     */
    public final class LyricModeClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // By the time onClick runs, the switch has already flipped, so flipping it again puts
            // back the state shown before the tap, and no mode change happens.
            if (checkTrialExpired(MainActivity.this)) {
                // undo the toggle
                Switch lyricSwitch = binding.switchLyricMode;
                lyricSwitch.setChecked(!lyricSwitch.isChecked());
                return;
            }

            if (view.getId() == R.id.switchLyricMode) {
                // Turning lyric mode on is refused while lyricState is 0, and the switch is reset
                // to off. Turning it off always reaches setLyricMode(false).
                if (lyricState == 0 && binding.switchLyricMode.isChecked()) {
                    Toast.makeText(MainActivity.this, "\u6ca1\u6709\u627e\u5230\u5b57\u5e55", Toast.LENGTH_SHORT).show();
                    binding.switchLyricMode.setChecked(false);
                }
                else {
                    setLyricMode(binding.switchLyricMode.isChecked());
                }
            }
        }
    }

    /**
     * Handles taps on the speed and repeat info texts, which share the refresh afterwards.
     */
    public final class InfoClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // Only the speed tap is gated by the trial check. It adjusts the speed and then falls
            // through to the same refresh as a tap on the repeat info. Any other view returns
            // without refreshing.
            if (view.getId() == R.id.textSpeedInfo) {
                if (checkTrialExpired(MainActivity.this))
                    return;

                adjustSpeed(MainActivity.this, -1, 1);
            }
            else
            if (view.getId() != R.id.textRepeatInfo) {
                return;
            }

            refreshProgressUi(MainActivity.this);
        }
    }

    /**
     * Sets the A or B repeat bound, unless the trial has expired.
     */
    public final class ABButtonListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (checkTrialExpired(MainActivity.this))
                return;

            final int id = view.getId();

            // The first argument picks the bound: -1 for A and +1 for B. The second argument is -1
            // in both cases.
            if (id == R.id.btn_A) {
                setRepeatBound(-1, -1);
            }
            else
            if (id == R.id.btn_B) {
                setRepeatBound(+1, -1);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent, so the layout's own root becomes the content root.
        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        ActivityMainBinding viewBinding = null;
        int missingId;

        // look up every required view; the first missing one is reported below
        findViews:
        {
            missingId = R.id.areaAutoPlay;
            ConstraintLayout areaAutoPlay = (ConstraintLayout) rootView.findViewById(missingId);
            if (areaAutoPlay == null) break findViews;
            missingId = R.id.areaAutoPlay2;
            ConstraintLayout areaAutoPlay2 = (ConstraintLayout) rootView.findViewById(missingId);
            if (areaAutoPlay2 == null) break findViews;
            missingId = R.id.areaCommonPlay;
            LinearLayout areaCommonPlay = (LinearLayout) rootView.findViewById(missingId);
            if (areaCommonPlay == null) break findViews;
            missingId = R.id.backgroundView;
            if (rootView.findViewById(missingId) == null) break findViews;
            missingId = R.id.btn_A;
            Button btnA = (Button) rootView.findViewById(missingId);
            if (btnA == null) break findViews;
            missingId = R.id.btn_ALeft;
            Button btnALeft = (Button) rootView.findViewById(missingId);
            if (btnALeft == null) break findViews;
            missingId = R.id.btn_ARight;
            Button btnARight = (Button) rootView.findViewById(missingId);
            if (btnARight == null) break findViews;
            missingId = R.id.btn_addDot;
            Button btnAddDot = (Button) rootView.findViewById(missingId);
            if (btnAddDot == null) break findViews;
            missingId = R.id.btn_B;
            Button btnB = (Button) rootView.findViewById(missingId);
            if (btnB == null) break findViews;
            missingId = R.id.btn_BLeft;
            Button btnBLeft = (Button) rootView.findViewById(missingId);
            if (btnBLeft == null) break findViews;
            missingId = R.id.btn_BRight;
            Button btnBRight = (Button) rootView.findViewById(missingId);
            if (btnBRight == null) break findViews;
            missingId = R.id.btn_blink_play;
            Button btnBlinkPlay = (Button) rootView.findViewById(missingId);
            if (btnBlinkPlay == null) break findViews;
            missingId = R.id.btn_insertDot;
            Button btnInsertDot = (Button) rootView.findViewById(missingId);
            if (btnInsertDot == null) break findViews;
            missingId = R.id.btn_left_shift;
            Button btnLeftShift = (Button) rootView.findViewById(missingId);
            if (btnLeftShift == null) break findViews;
            missingId = R.id.btn_lyric_expand;
            ImageButton btnLyricExpand = (ImageButton) rootView.findViewById(missingId);
            if (btnLyricExpand == null) break findViews;
            missingId = R.id.btn_mark_seg;
            Button btnMarkSeg = (Button) rootView.findViewById(missingId);
            if (btnMarkSeg == null) break findViews;
            missingId = R.id.btn_mergeDot;
            Button btnMergeDot = (Button) rootView.findViewById(missingId);
            if (btnMergeDot == null) break findViews;
            missingId = R.id.btn_next_seg;
            Button btnNextSeg = (Button) rootView.findViewById(missingId);
            if (btnNextSeg == null) break findViews;
            missingId = R.id.btn_part_more;
            Button btnPartMore = (Button) rootView.findViewById(missingId);
            if (btnPartMore == null) break findViews;
            missingId = R.id.btn_pause;
            ImageButton btnPause = (ImageButton) rootView.findViewById(missingId);
            if (btnPause == null) break findViews;
            missingId = R.id.btn_play;
            ImageButton btnPlay = (ImageButton) rootView.findViewById(missingId);
            if (btnPlay == null) break findViews;
            missingId = R.id.btn_prev_seg;
            Button btnPrevSeg = (Button) rootView.findViewById(missingId);
            if (btnPrevSeg == null) break findViews;
            missingId = R.id.btn_removeDot;
            Button btnRemoveDot = (Button) rootView.findViewById(missingId);
            if (btnRemoveDot == null) break findViews;
            missingId = R.id.btn_reset_ab;
            Button btnResetAb = (Button) rootView.findViewById(missingId);
            if (btnResetAb == null) break findViews;
            missingId = R.id.btn_right_shift;
            Button btnRightShift = (Button) rootView.findViewById(missingId);
            if (btnRightShift == null) break findViews;
            missingId = R.id.btn_seekBack;
            ImageButton btnSeekBack = (ImageButton) rootView.findViewById(missingId);
            if (btnSeekBack == null) break findViews;
            missingId = R.id.btn_seekBack2;
            Button btnSeekBack2 = (Button) rootView.findViewById(missingId);
            if (btnSeekBack2 == null) break findViews;
            missingId = R.id.btn_seekForward;
            ImageButton btnSeekForward = (ImageButton) rootView.findViewById(missingId);
            if (btnSeekForward == null) break findViews;
            missingId = R.id.btn_seekForward2;
            Button btnSeekForward2 = (Button) rootView.findViewById(missingId);
            if (btnSeekForward2 == null) break findViews;
            missingId = R.id.btn_seg_ALeft;
            Button btnSegALeft = (Button) rootView.findViewById(missingId);
            if (btnSegALeft == null) break findViews;
            missingId = R.id.btn_seg_ARight;
            Button btnSegARight = (Button) rootView.findViewById(missingId);
            if (btnSegARight == null) break findViews;
            missingId = R.id.btn_seg_BLeft;
            Button btnSegBLeft = (Button) rootView.findViewById(missingId);
            if (btnSegBLeft == null) break findViews;
            missingId = R.id.btn_seg_BRight;
            Button btnSegBRight = (Button) rootView.findViewById(missingId);
            if (btnSegBRight == null) break findViews;
            missingId = R.id.btn_segMore;
            Button btnSegMore = (Button) rootView.findViewById(missingId);
            if (btnSegMore == null) break findViews;
            missingId = R.id.btn_setting_wave;
            ImageButton btnSettingWave = (ImageButton) rootView.findViewById(missingId);
            if (btnSettingWave == null) break findViews;
            missingId = R.id.btn_video_setting;
            ImageButton btnVideoSetting = (ImageButton) rootView.findViewById(missingId);
            if (btnVideoSetting == null) break findViews;
            // This cast needs the layout root to be a ConstraintLayout. It runs after the earlier
            // lookups, so a wrong root type throws ClassCastException rather than the missing-view
            // message.
            ConstraintLayout root = (ConstraintLayout) rootView;
            missingId = R.id.ctrMaskViewSegInfo;
            TextView ctrMaskViewSegInfo = (TextView) rootView.findViewById(missingId);
            if (ctrMaskViewSegInfo == null) break findViews;
            missingId = R.id.ctrMaskViewToast;
            TextView ctrMaskViewToast = (TextView) rootView.findViewById(missingId);
            if (ctrMaskViewToast == null) break findViews;
            missingId = R.id.lyricMaskView;
            TextView lyricMaskView = (TextView) rootView.findViewById(missingId);
            if (lyricMaskView == null) break findViews;
            missingId = R.id.lyricStripView;
            TextView lyricStripView = (TextView) rootView.findViewById(missingId);
            if (lyricStripView == null) break findViews;
            missingId = R.id.main_abc;
            if ((ActionBarEx) rootView.findViewById(missingId) == null) break findViews;
            missingId = R.id.panel_control;
            if ((ConstraintLayout) rootView.findViewById(missingId) == null) break findViews;
            missingId = R.id.panel_control_video;
            ConstraintLayout panelControlVideo = (ConstraintLayout) rootView.findViewById(missingId);
            if (panelControlVideo == null) break findViews;
            missingId = R.id.panel_file_info;
            if ((ConstraintLayout) rootView.findViewById(missingId) == null) break findViews;
            missingId = R.id.panel_lyric_content;
            ConstraintLayout panelLyricContent = (ConstraintLayout) rootView.findViewById(missingId);
            if (panelLyricContent == null) break findViews;
            missingId = R.id.panel_seek_bar;
            if ((ConstraintLayout) rootView.findViewById(missingId) == null) break findViews;
            missingId = R.id.playInfo;
            TextView playInfo = (TextView) rootView.findViewById(missingId);
            if (playInfo == null) break findViews;
            missingId = R.id.rv_lyric_content;
            RecyclerView rvLyricContent = (RecyclerView) rootView.findViewById(missingId);
            if (rvLyricContent == null) break findViews;
            missingId = R.id.seekBar;
            SeekBarWithText seekBar = (SeekBarWithText) rootView.findViewById(missingId);
            if (seekBar == null) break findViews;
            missingId = R.id.segDurationInfo;
            TextView segDurationInfo = (TextView) rootView.findViewById(missingId);
            if (segDurationInfo == null) break findViews;
            missingId = R.id.switchLyricMode;
            Switch switchLyricMode = (Switch) rootView.findViewById(missingId);
            if (switchLyricMode == null) break findViews;
            missingId = R.id.switchPlayMark;
            Switch switchPlayMark = (Switch) rootView.findViewById(missingId);
            if (switchPlayMark == null) break findViews;
            missingId = R.id.switchPlayMode;
            Switch switchPlayMode = (Switch) rootView.findViewById(missingId);
            if (switchPlayMode == null) break findViews;
            missingId = R.id.textLyricView;
            LyricView textLyricView = (LyricView) rootView.findViewById(missingId);
            if (textLyricView == null) break findViews;
            missingId = R.id.textRepeatInfo;
            TextView textRepeatInfo = (TextView) rootView.findViewById(missingId);
            if (textRepeatInfo == null) break findViews;
            missingId = R.id.textSpeedInfo;
            Button textSpeedInfo = (Button) rootView.findViewById(missingId);
            if (textSpeedInfo == null) break findViews;
            missingId = R.id.textTimeStart;
            TextView textTimeStart = (TextView) rootView.findViewById(missingId);
            if (textTimeStart == null) break findViews;
            missingId = R.id.textTimeTotal;
            TextView textTimeTotal = (TextView) rootView.findViewById(missingId);
            if (textTimeTotal == null) break findViews;
            missingId = R.id.videoView;
            SurfaceView videoView = (SurfaceView) rootView.findViewById(missingId);
            if (videoView == null) break findViews;
            missingId = R.id.videoViewFrame;
            ConstraintLayout videoViewFrame = (ConstraintLayout) rootView.findViewById(missingId);
            if (videoViewFrame == null) break findViews;
            missingId = R.id.waveView;
            WaveView waveView = (WaveView) rootView.findViewById(missingId);
            if (waveView == null) break findViews;

            viewBinding = new ActivityMainBinding(root, areaAutoPlay, areaAutoPlay2,
                    areaCommonPlay, btnA, btnALeft, btnARight,
                    btnAddDot, btnB, btnBLeft, btnBRight,
                    btnBlinkPlay, btnInsertDot, btnLeftShift, btnLyricExpand,
                    btnMarkSeg, btnMergeDot, btnNextSeg, btnPartMore,
                    btnPause, btnPlay, btnPrevSeg, btnRemoveDot,
                    btnResetAb, btnRightShift, btnSeekBack, btnSeekBack2,
                    btnSeekForward, btnSeekForward2, btnSegALeft, btnSegARight,
                    btnSegBLeft, btnSegBRight, btnSegMore, btnSettingWave,
                    btnVideoSetting, ctrMaskViewSegInfo, ctrMaskViewToast, lyricMaskView, lyricStripView,
                    panelControlVideo, panelLyricContent, playInfo, rvLyricContent, seekBar,
                    segDurationInfo, switchLyricMode, switchPlayMark, switchPlayMode, textLyricView, textRepeatInfo,
                    textSpeedInfo, textTimeStart, textTimeTotal, videoView,
                    videoViewFrame, waveView);
        }

        // viewBinding stays null only when a lookup broke out of the block, so reaching
        // setContentView means every listed view was found.
        if (viewBinding == null) {
            String resourceName = rootView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        binding = viewBinding;
        // Everything below reaches views through binding, so this assignment must come first.
        setContentView(binding.root);

        // configuration manager
        player = PlayerController.getInstance();
        prefs = PlayDataManager.getInstance();

        // Both the current count and the limit take the stored value. The fallback of 50 replaces
        // the field default of 3.
        repeatLimit = repeatCount2 = prefs.getConfigInt("last_repeat_cnt_setting", 50);
        markSegRepeat = prefs.getConfigInt("mark_seg_repeat_much", 10);
        sequentRepeat = prefs.getConfigInt("seg_repeat_sequent", 1);

        seekStep2 = prefs.getConfigInt("last_seek_step", 5000);
        sleepSpan = prefs.getConfigInt("last_sleep_span", 0);
        // The shared player gets the same sleep span as this screen.
        player.sleepSpan = sleepSpan;

        // Source 1 plays a single file and source 2 plays an album. The default is a single file.
        playSource = prefs.getLastPlayInt("last_play_file_from", 1);
        albumName = prefs.getLastPlayString("last_album_name");
        albumIndex = prefs.getLastPlayInt("last_play_album_index", 0);
        albumLoop = prefs.getLastPlayInt("last_play_album_mode", 0);

        // expire_time is cleared on every launch, before the reporter thread below is started.
        prefs.setLastPlayValue("expire_time", "");

        OnlineReporter onPlayerCtrl = new OnlineReporter(new ExpireTimeCallback(this));
        // The report runs on its own thread, and onCreate does not wait for it.
        Thread reporter = new Thread(new OnlineReportTask(onPlayerCtrl));
        reporter.start();

        // Controls start disabled, before any receiver is registered or file opened.
        setControlsEnabled(false);

        // set phone action receiver
        IntentFilter intentFilter = new IntentFilter();

        // These are system broadcasts, so this receiver and the volume receiver use plain
        // registerReceiver.
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        headsetReceiver = new HeadsetReceiver();
        registerReceiver(headsetReceiver, intentFilter);

        // register file list(file manager) broadcast receiver
        intentFilter = new IntentFilter();
        intentFilter.addAction("FileListAction");
        intentFilter.addAction("RecvScanFile");
        fileListReceiver = new FileListReceiver();
        // App-defined actions are registered RECEIVER_NOT_EXPORTED, so other apps cannot deliver
        // them.
        ContextCompat.registerReceiver(this, fileListReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        intentFilter = new IntentFilter();
        intentFilter.addAction("PlayerInfoAction");
        intentFilter.addAction("PlayerRepeatCheckAction");
        fileReceiver = new PlayerInfoReceiver();
        ContextCompat.registerReceiver(this, fileReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        intentFilter = new IntentFilter();
        intentFilter.addAction("PlayCtrolPlay");
        intentFilter.addAction("PlayCtrolPrev");
        intentFilter.addAction("PlayCtrolNext");
        intentFilter.addAction("PlayCtrolRemoveSeg");
        intentFilter.addAction("PlayCtrolExpand");
        intentFilter.addAction("PlayCtrolMarkSeg");
        intentFilter.addAction("seek_segment_index");
        playControlReceiver = new PlayControlReceiver();
        ContextCompat.registerReceiver(this, playControlReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        volumeReceiver = new VolumeKeyReceiver();
        registerReceiver(volumeReceiver, intentFilter);

        intentFilter = new IntentFilter();
        intentFilter.addAction("setting_data_change_speed");
        intentFilter.addAction("setting_data_change_pitch");
        intentFilter.addAction("setting_data_change_repeat_cnt");
        intentFilter.addAction("setting_data_change_seek_step");
        intentFilter.addAction("setting_data_change_sleep_span");
        intentFilter.addAction("setting_data_change_mark_seg_much");
        intentFilter.addAction("setting_data_change_repeat_sequent");
        resumeReceiver = new SettingChangeReceiver();
        ContextCompat.registerReceiver(this, resumeReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        intentFilter = new IntentFilter();
        intentFilter.addAction("UserDataChanged");
        intentFilter.addAction("CmdExitApp");
        appEventReceiver = new UserDataReceiver();
        ContextCompat.registerReceiver(this, appEventReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        int colorStart = 0xFF3D2A23;
        int colorMid = 0xFF3D2A55;
        int colorEnd = 0xFF3D3A66;
        // Three stops, painted top to bottom behind the wave.
        GradientDrawable waveBkGround = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {colorStart, colorMid, colorEnd });
        binding.waveView.setBackground(waveBkGround);

        binding.waveView.setOnLongClickListener(new NoOpLongClickListener());

        binding.waveView.setTouchEvent(new WaveViewCallbackBinder(this));

        initPlayerCallbacks();

        MainMenuListener onControlClick = new MainMenuListener();
        binding.btnPlay.setOnClickListener(onControlClick);
        binding.btnPause.setOnClickListener(onControlClick);

        binding.btnSeekBack.setOnClickListener(onControlClick);
        binding.btnSeekForward.setOnClickListener(onControlClick);
        binding.btnSeekBack2.setOnClickListener(onControlClick);
        binding.btnSeekForward2.setOnClickListener(onControlClick);

        ActionBarEx specAbex = (ActionBarEx) findViewById(R.id.main_abc);
        specAbex.getView(R.id.btn_show_album).setOnClickListener(onControlClick);

        ABButtonListener abListener = new ABButtonListener();
        binding.btnA.setOnClickListener(abListener);
        binding.btnB.setOnClickListener(abListener);
        AbRepeatListener onRepeatList = new AbRepeatListener();
        binding.btnALeft.setOnClickListener(onRepeatList);        // -A
        binding.btnARight.setOnClickListener(onRepeatList);       // +A
        binding.btnBLeft.setOnClickListener(onRepeatList);        // -B
        binding.btnBRight.setOnClickListener(onRepeatList);       // +B
        binding.btnBlinkPlay.setOnClickListener(onRepeatList);

        ProgressSeekListener onProgressSeek = new ProgressSeekListener();
        binding.seekBar.setOnSeekBarChangeListener(onProgressSeek);

        InfoClickListener onInfoClick = new InfoClickListener();
        binding.textSpeedInfo.setOnClickListener(onInfoClick);
        binding.textRepeatInfo.setOnClickListener(onInfoClick);

        AutoBreakpointListener abpListener = new AutoBreakpointListener();
        binding.btnSettingWave.setOnClickListener(abpListener);
        binding.btnVideoSetting.setOnClickListener(abpListener);
        binding.btnLyricExpand.setOnClickListener(abpListener);

        SegmentMoreListener segMoreListener = new SegmentMoreListener();
        binding.btnSegMore.setOnClickListener(segMoreListener);

        PlayControlClickListener playControlListener = new PlayControlClickListener();
        binding.switchPlayMode.setOnClickListener(playControlListener);
        binding.btnPrevSeg.setOnClickListener(playControlListener);
        binding.btnNextSeg.setOnClickListener(playControlListener);
        binding.btnSegALeft.setOnClickListener(playControlListener);
        binding.btnSegBLeft.setOnClickListener(playControlListener);
        binding.btnSegARight.setOnClickListener(playControlListener);
        binding.btnSegBRight.setOnClickListener(playControlListener);
        binding.btnMergeDot.setOnClickListener(playControlListener);
        binding.btnInsertDot.setOnClickListener(playControlListener);

        binding.btnRemoveDot.setOnClickListener(playControlListener);
        binding.btnAddDot.setOnClickListener(playControlListener);

        binding.btnMarkSeg.setOnClickListener(playControlListener);
        binding.switchPlayMark.setOnClickListener(playControlListener);

        MenuClickListener onMoreClick = new MenuClickListener();
        binding.btnPartMore.setOnClickListener(onMoreClick);

        LyricModeClickListener onLyricMode = new LyricModeClickListener();
        binding.switchLyricMode.setOnClickListener(onLyricMode);

        InfoLongClickListener onInfoLongClick = new InfoLongClickListener();
        this.fileNameView = (TextView) findViewById(R.id.textInfo);
        this.fileNameView.setOnLongClickListener(onInfoLongClick);
        binding.playInfo.setOnLongClickListener(onInfoLongClick);
        binding.textSpeedInfo.setOnLongClickListener(onInfoLongClick);
        binding.textRepeatInfo.setOnLongClickListener(onInfoLongClick);

        PlaybackLongClickListener playbackLongClickListener = new PlaybackLongClickListener();
        binding.btnSeekForward.setOnLongClickListener(playbackLongClickListener);
        binding.btnSeekBack.setOnLongClickListener(playbackLongClickListener);
        binding.btnSeekForward2.setOnLongClickListener(playbackLongClickListener);
        binding.btnSeekBack2.setOnLongClickListener(playbackLongClickListener);
        specAbex.getView(R.id.btn_show_album).setOnLongClickListener(playbackLongClickListener);

        binding.btnPrevSeg.setOnLongClickListener(playbackLongClickListener);
        binding.btnNextSeg.setOnLongClickListener(playbackLongClickListener);
        binding.btnMarkSeg.setOnLongClickListener(playbackLongClickListener);
        binding.btnSegALeft.setOnLongClickListener(playbackLongClickListener);
        binding.btnSegBLeft.setOnLongClickListener(playbackLongClickListener);
        binding.btnSegARight.setOnLongClickListener(playbackLongClickListener);
        binding.btnSegBRight.setOnLongClickListener(playbackLongClickListener);
        binding.btnALeft.setOnLongClickListener(playbackLongClickListener);
        binding.btnARight.setOnLongClickListener(playbackLongClickListener);
        binding.btnBLeft.setOnLongClickListener(playbackLongClickListener);
        binding.btnBRight.setOnLongClickListener(playbackLongClickListener);
        binding.btnRemoveDot.setOnLongClickListener(playbackLongClickListener);
        binding.btnBlinkPlay.setOnLongClickListener(playbackLongClickListener);
        binding.btnPartMore.setOnLongClickListener(playbackLongClickListener);
        binding.btnResetAb.setOnLongClickListener(playbackLongClickListener);
        binding.btnLeftShift.setOnLongClickListener(playbackLongClickListener);
        binding.btnRightShift.setOnLongClickListener(playbackLongClickListener);

        ActionBarEx abExt = (ActionBarEx) findViewById(R.id.main_abc);
        abExt.getView(R.id.btn_recent_file).setOnClickListener(new FileMenuClickListener());
        abExt.getView(R.id.btn_file_list).setOnClickListener(new AllFilesClickListener(this));
        abExt.getView(R.id.btn_file_list).setOnLongClickListener(new FileLongClickListener(this));

        // restore the last repeat mode
        int playMode = prefs.getLastPlayInt("last_repeat_mode", 1);
        binding.switchPlayMode.setChecked(playMode != 2);
        // performClick toggles the switch before its listener runs, so it is first set to the
        // opposite of the wanted state. Mode 2 ends up checked and any other mode unchecked, and
        // PlayControlClickListener applies that final state.
        binding.switchPlayMode.performClick();

        // copy some files to the spec directory
        String sampleAudio = AppUtils.getExternalFilesPath("sample") + "/" + "NCE_Lesson_1.mp3";
        // This stays true unless a copy was attempted and the sample file is still absent
        // afterwards.
        boolean blnSampleChkOK = true;
        if (!new File(sampleAudio).exists()) {
            try {
                // Copy failures are only printed. The check below decides whether the sample can
                // be used.
                AppUtils.copySampleAudio(MainActivity.this, AppUtils.getExternalFilesPath("sample"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!new File(sampleAudio).exists())
                blnSampleChkOK = false;
        }

        // from superplayer to files folder
        String srcFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "superplayer";
        String newFolder = AppUtils.getExternalFilesPath("superplayer") + File.separator + "info";

        // The copy is skipped once newFolder exists. It runs on a separate thread, so playback
        // setup continues while files are copied.
        if (new File(srcFolder).exists() && !new File(newFolder).exists()) {
            Log.d("123456", "CommonUtil.copyFolder: " + srcFolder);

            FolderCopyTask copyTask = new FolderCopyTask(srcFolder);
            Thread thread = new Thread(copyTask);
            thread.start();
        }

        // Open the last file, Play the last file with the last mode.
        boolean albumPlay = false;
        // Source 2 plays from an album. An album with no stored files shows a toast and falls back
        // to source 1, using the last single file.
        if (playSource == 2) {
            albumFiles = prefs.getAlbumFiles(albumName);
            if (albumFiles == null || albumFiles.size() == 0) {
                Toast.makeText(MainActivity.this, "合集播放失败", Toast.LENGTH_SHORT).show();
                playSource = 1;
            }
            else
                albumPlay = true;
        }

        String path = prefs.getLastPlayString("last_file");
        if (albumPlay)
            path = albumFiles.get(albumIndex);
        try {
            // A null or empty path falls back to the bundled sample, and only if it exists.
            // Otherwise nothing is opened at startup.
            if (path != null && path.length() > 0) {
                playFile(path);     //  open the origin file
            } else if (blnSampleChkOK) {
                playFile(sampleAudio);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // show privacy page on first start
        if (PlayDataManager.getInstance().getLastPlayInt("last_init_privacy", -1) == -1) {
            Intent intent = new Intent();
            intent.setClass(this, InitPrivacyActivity.class);
            startActivity(intent);
        }

        PlayerNotification notifier = PlayerNotification.getInstance(this);
        Objects.requireNonNull(notifier);
        // The notification is on by default (1). The shown flag keeps a second launch from showing
        // it again.
        if (PlayDataManager.getInstance().getLastPlayInt("last_notify_switch", 1) != 0 && !notifier.shown) {
            notifier.show();
        }

        // keep the screen on if set
        PlayDataManager config = prefs;
        // screen_on defaults to 0, so the flag is added only when the setting is exactly 1. It
        // applies to this window only.
        if (config != null && config.getConfigInt("screen_on", 0) == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
