package com.example.ffmpeg_test;

import app.databinding.ActivityMainBinding;
import base.BaseActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.constants.Constants;
import app.listeners.AboutMeNavigationListener;
import app.listeners.AllFilesClickListener;
import app.listeners.DelayedPlaybackTask;
import app.listeners.DialogActionListener;
import app.listeners.ExpireTimeCallback;
import app.listeners.FileLongClickListener;
import app.listeners.FolderCopyTask;
import app.listeners.NoOpLongClickListener;
import app.listeners.TimelineView;
import app.player.AppUtils;
import app.player.EntryComparator;
import app.player.LongPressTouchListener;
import app.player.OnlineReportTask;
import app.player.OnlineReporter;
import app.player.PlayDataManager.MarkSegment;
import app.player.PlayDataManager.PlaySegment;
import app.player.PlayDataManager.SegmentList;
import app.player.PlayDataManager.WaveExtra;
import app.player.PlayDataManager;
import app.player.PlayerNotification;
import app.player.ReportApi;
import app.player.TransientMessage;
import app.popup.ActivityViews;
import app.popup.BaseMenuPopup;
import app.popup.ChangeWaveClickListener;
import app.popup.InitWaveClickListener;
import app.popup.LibraryMenu;
import app.popup.SegmentSettingMenu;
import app.popup.SizedDialog;
import com.example.ffmpeg_test.MenuAdapter.MenuItem;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Util.LyricParser;
import com.example.ffmpeg_test.Util.Lyrics;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import app.listeners.MainLayoutDragListener;
import app.listeners.MainSeekListener;
import org.json.JSONObject;
import per.goweii.actionbarex.ActionBarEx;

/**
 * 播放器主界面 Activity
 * 支持 AB 段循环、播放列表、变速/变调
 *
 * Main player screen. onCreate builds the view binding, loads the stored settings, registers all
 * broadcast receivers, wires the controls, and reopens the last file. Its receivers drive A-B
 * repeat, segment stepping, album advance, stats display and pausing when audio output or a call
 * changes. Playback and loop state lives in public fields so the inner listener classes and other
 * callers can read and change it directly.
 */
public class MainActivity extends BaseActivity {


    /**
     * Created on the first tap of the recent-files toolbar button by MenuClickListener and reused
     * on later taps.
     */
    public LibraryMenu libraryMenu;

    /**
     * Built lazily by BreakpointClickListener; openFile sets its selectedIndex back to -1 so the
     * breakpoint mode of the next file is worked out again.
     */
    public SegmentSettingMenu segmentSettingMenu;

    public BaseMenuPopup optionsMenu;

    /**
     * pausePlayback touches this binder only when playerConnection is non-null, so the two have to
     * be set together.
     */
    public PlayerService.PlayerBinder playerBinder;

    public ServiceConnection playerConnection;

    public RepeatService.RepeatServiceBinder repeatBinder;

    public ServiceConnection repeatConnection;

    public HeadsetReceiver headsetReceiver;

    public VolumeKeyReceiver volumeReceiver;

    public PlayControlReceiver playControlReceiver;

    public PlayerInfoReceiver playerInfoReceiver;

    public FileListReceiver fileListReceiver;

    public SettingChangeReceiver settingChangeReceiver;

    public UserDataReceiver userDataReceiver;

    /**
     * Marked segments of the current file as loaded from prefs; playlistIndex indexes this list
     * while playlistMode is on.
     */
    public LinkedList<PlayDataManager.MarkSegment> segmentList;

    /**
     * Album being played when playSource is 2; stored as last_album_name and passed on to the
     * album screens.
     */
    public String albumName;

    /**
     * Per-track play counts used by playNextTrack for album_repeat_cnt; created on first need and
     * cleared each time the album index moves on.
     */
    public HashMap<Integer, Integer> albumRepeatCounts;

    public TextView fileNameView;

    public ActivityMainBinding binding;

    public FileListAdapter fileListAdapter;

    /**
     * Path of the last .lrc or .srt file loaded; the charset toggle in the video menu reloads the
     * lyric view from it.
     */
    public String lastMediaPath;

    /**
     * Assigned only after a successful prepare in openFile; hasPlaySource treats null or empty as
     * no file loaded.
     */
    public String filePath;

    public long lastBackPressTime;

    /**
     * When true, openFile starts LoadAudioRunnable on a new thread to decode the waveform of the
     * new file.
     */
    public boolean autoDecode = true;

    /**
     * Taken from PlayerController.getInstance in onCreate; onDestroy releases it and clears the
     * shared instance.
     */
    public PlayerController player = null;

    /**
     * Length of the loaded file in milliseconds, read from the MediaPlayer after prepare; every
     * A/B bound is clamped to 0..duration.
     */
    public int duration = 0;

    public MyPlayer mediaPlayer = new MyPlayer();

    /**
     * Parent folder of the last opened file with a trailing separator; openAndRememberFolder
     * writes last_file_folder only when this changes.
     */
    public String title = null;
 // 当前文件的普通循环次数

    public int markSegRepeatMuch = 10;

    /**
     * Pause in milliseconds inserted at the end of each pass; it is copied into player.loopMode,
     * which the repeat check reads, and 0 means no pause.
     */
    public int sleepSpan = 0;

    /**
     * Start of the current repeat range in milliseconds; together with loopEnd it is the range the
     * repeat check jumps back into.
     */
    public int loopStart = 0;

    /**
     * End of the current repeat range in milliseconds; openFile and setRepeatBound(0, ...) set it
     * to duration, i.e. the whole file.
     */
    public int loopEnd = 0;

    /**
     * Gates the range check in PlayerInfoReceiver and the fine A/B nudges in AbRepeatListener;
     * setRepeatBound and playCurrentSegment set it back to true.
     */
    public boolean abEnabled = true;

    /**
     * True while a breakpoint or marked segment is looping: passes are counted and segments
     * advance; the A-B mode switch sets it to false.
     */
    public boolean abMode = false;

    /**
     * When true, stepping and advancing use segmentList and playlistIndex instead of the waveform
     * segments and segmentIndex.
     */
    public boolean playlistMode = false;

    /**
     * Zoom factor applied to the waveform's base pixel time, moved in steps of 0.2 and held
     * between 0.2 and 3.
     */
    public float waveZoom = 1.0f;

    /**
     * Index into waveView.segments of the segment (or first segment of a group) being looped.
     */
    public int segmentIndex = 0;

    public int playlistIndex = 0;

    /**
     * One-based count of passes over the current range; set back to 1 whenever the segment
     * changes, and the segment advances once it exceeds repeatLimit.
     */
    public int repeatCount = 1;

    /**
     * Base number of passes per segment, from the file's WaveExtra.repeatCnt or the
     * last_repeat_cnt_setting config (default 50).
     */
    public int segmentRepeatCount = 3;

    /**
     * Effective pass limit: segmentRepeatCount, scaled by markSegRepeatMuch inside a marked
     * segment, rescaled by adjustSmartRepeat, or 9999 after a long press on the repeat label.
     */
    public int repeatLimit = 3;

    public int maxRepeatCount = 10;

    public int progressTick = 0;

    /**
     * Number of consecutive breakpoint segments looped as one range; with more than 1, segment
     * edits look up the segment by playhead position instead of segmentIndex.
     */
    public int abStep = 1;

    /**
     * 1 loops breakpoint segments, 2 loops the A-B range, 3 is the short loop set by
     * btn_blink_play; onCreate replaces the initial value by replaying the mode switch.
     */
    public int playMode = 2;

    public PlayDataManager prefs = null;

    /**
     * Set to 1 just before the volume receiver restores the old volume, so the
     * VOLUME_CHANGED_ACTION that restore causes is skipped once.
     */
    public int skipVolumeChange = 0;

    /**
     * 1 when a single file is playing, 2 when it comes from an album; saved as last_play_file_from
     * for the next start.
     */
    public int playSource = 1;

    public LinkedList<String> albumFiles = null;

    public int albumIndex = 0;

    /**
     * 0 keeps looping the current track, 1 moves through the album; saved as last_play_album_mode.
     */
    public int albumLoop = 0;

    /**
     * 1 when a .lrc or .srt file sits next to the media file, 0 otherwise; also the fallback
     * breakpoint mode when the file has no saved one.
     */
    public int lyricState = 0;

    public boolean lyricHidden = false;

    /**
     * While true, refreshProgressUi forwards position and lyric to the landscape screen; onResume
     * sets it back to false.
     */
    public boolean landscapeOpened = false;

    public int clickCount = 0;

    public long lastUpdateMs = 0L;

    /**
     * When true, checkTrialExpired blocks the guarded actions; UserDataReceiver and the resume
     * report both write it.
     */
    public boolean expireFlag = false;

    /**
     * Created the first time the segment list panel is shown and kept for the life of the
     * activity.
     */
    public LyricContentAdapter lyricAdapter;


    /**
     * Wave settings popup built on the first tap of btn_setting_wave and reused afterwards.
     */
    public ActivityViews playerView;

    public ServiceConnection mediaCallback;

    public BroadcastReceiver controlReceiver;

    public BroadcastReceiver commandReceiver;

    public BroadcastReceiver updateReceiver;
 // 1 表示已加载歌词或字幕
    public MainHandler handler = new MainHandler(this);

    public ActivityViews activityViews;

    public FileListAdapter lvAdapter;



    /**
     * Milliseconds moved by a tap on the seek buttons; loaded from last_seek_step (default 5000).
     */
    public int seekStep = 5000;
   // 收藏段重复倍数（以十分之一计）
    public int inMarkedSegment = 0;


    /**
     * Equals the request code that onRequestPermissionsResult tests for.
     */
    public static final int defaultRequestCode = 1;

    public FileListAdapter fileAdapter;

    public BroadcastReceiver musicChangeReceiver;

    public BroadcastReceiver exitReceiver;

    public float realPlaySpeed = 1.0f;

    public int mSeekPosition = 10;

    public int loopRound = 1;

    public int autoPlayCount = 2;

    public int mSearchIndex = 0;



    public boolean busy = false;

    public int repeatTimes = 1;

    public int speedIndex = 1;


    static {
        // Runs once when the class is first initialised, before any activity instance exists; if
        // the library cannot be loaded this throws UnsatisfiedLinkError.
        System.loadLibrary("ffmpeg_test");
    }


    /**
     * Reacts to two app-internal actions: UserDataChanged updates the trial flag and CmdExitApp
     * finishes the screen.
     */
    public final class UserDataReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UserDataChanged")) {
                int expire = intent.getIntExtra("intent_extra_expire", 0);
                // Any value other than 1, including a missing extra (default 0), clears the flag
                // and unblocks the guarded actions.
                expireFlag = expire == 1;
            }
            else if (action.equals("CmdExitApp")) {
                finish();
            }
        }
    }


    /**
     * Sets A or B to the current playback position; -1 as position makes setRepeatBound read
     * player.getPosition().
     */
    public final class SegmentButtonListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (MainActivity.checkTrialExpired(MainActivity.this)) {
                return;
            }
            int id = view.getId();
            if (id == R.id.btn_A) {
                MainActivity.this.setRepeatBound(-1, -1);
            } else if (id == R.id.btn_B) {
                MainActivity.this.setRepeatBound(1, -1);
            }
        }
    }


    /**
     * Bound to the main looper; message 1, sent after the storage permission is granted, calls
     * AppUtils.getUniqueId and drops its result.
     */
    public static final class MainHandler extends Handler {
        public MainActivity activity;

        @Override
        public final void handleMessage(Message message) {
            if (message.what == 1) {
                AppUtils.getUniqueId();
            }
        }

        /**
         * Holds the activity in a plain field of this static class; pausePlayback clears every
         * pending message and callback of this handler.
         */
        public MainHandler(MainActivity mainActivity) {
            super(Looper.getMainLooper());
            this.activity = mainActivity;
        }
    }


    /**
     * Empty marker type; LoadCallback implements it so openFile can hand the resume position to
     * LoadAudioRunnable.
     */
    public interface Callback {}


    /**
     * While the thumb is dragged, only the time label and the waveform cursor follow; the player
     * seeks once, when the touch is released.
     */
    public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // refreshProgressUi calls setProgress on every check, which also lands here with
            // fromUser false and is ignored.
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
                // Seeks to the bar value directly because the bar's max is set to the file
                // duration, so progress is already in milliseconds.
                player.seekToMillis(progress);
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar bar) {
        }
    }


    /**
     * Switches between the waveform controls and the list of lyric lines; the click has already
     * toggled the switch when this runs.
     */
    public final class LyricModeClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (checkTrialExpired(MainActivity.this)) {
                // undo the toggle
                Switch lyricSwitch = binding.switchLyricMode;
                lyricSwitch.setChecked(!lyricSwitch.isChecked());
                return;
            }

            // The same logic as LyricModeSwitchListener; onCreate attaches this class to
            // switchLyricMode.
            if (view.getId() == R.id.switchLyricMode) {
                // Turning lyric mode on is refused while lyricState is 0, and the switch is reset
                // to off. Turning it off always reaches setSegmentMode(false).
                if (lyricState == 0 && binding.switchLyricMode.isChecked()) {
                    Toast.makeText(MainActivity.this, "\u6ca1\u6709\u627e\u5230\u5b57\u5e55", Toast.LENGTH_SHORT).show();
                    binding.switchLyricMode.setChecked(false);
                }
                else {
                    setSegmentMode(binding.switchLyricMode.isChecked());
                }
            }
        }
    }


    /**
     * A tap on the speed label lowers the speed by 0.1 and refreshes the labels; a tap on the
     * repeat label only refreshes them.
     */
    public final class InfoClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.textSpeedInfo) {
                if (checkTrialExpired(MainActivity.this))
                    return;

                // Step -1 in mode 1 subtracts 0.1 from the speed, e.g. 1.0 becomes 0.9, and stores
                // the accepted value as last_speed.
                adjustSpeed(MainActivity.this, -1, 1);
            }
            else
            if (view.getId() != R.id.textRepeatInfo) {
                return;
            }

            // Reached after a speed change and for textRepeatInfo; any other view id returned
            // above.
            refreshProgressUi(MainActivity.this);
        }
    }


    /**
     * Attached to btn_A and btn_B; each sets its point at the current playback position, and
     * setRepeatBound clamps it to the file.
     */
    public final class ABButtonListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (checkTrialExpired(MainActivity.this))
                return;

            final int id = view.getId();

            if (id == R.id.btn_A) {
                setRepeatBound(-1, -1);
            }
            else
            if (id == R.id.btn_B) {
                setRepeatBound(+1, -1);
            }
        }
    }


    /**
     * Applies values sent by the settings screen; speed and pitch changes answer with the value
     * the player accepted so the settings screen can show it.
     */
    public final class SettingChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("setting_data_change_repeat_cnt")){
                int playCnt = intent.getIntExtra("extra_play_segment_cnt",0);
                // The base count is stored even outside a marked segment, where it becomes the
                // limit unchanged.
                segmentRepeatCount = playCnt;
                // Inside a marked segment the count is scaled by markSegRepeatMuch in tenths, with
                // integer division: markSegRepeatMuch 15 and count 4 give 15*4/10 = 6, and 15*3/10
                // gives 4.
                repeatLimit = inMarkedSegment == 1? markSegRepeatMuch * playCnt /10:playCnt;
            }else if(action.equals("setting_data_change_seek_step")){
                seekStep = intent.getIntExtra("setting_seek_step",0);
            }else if(action.equals("setting_data_change_sleep_span")){
                int sleepSpan = intent.getIntExtra("setting_sleep_span",0);
                MainActivity.this.sleepSpan = sleepSpan;
                // The repeat check reads player.loopMode as the pause length, so both copies must
                // change together.
                player.loopMode = sleepSpan;
            }else if(action.equals("setting_data_change_mark_seg_much")){
                int markMuch = intent.getIntExtra("setting_mark_seg_much",0);
                markSegRepeatMuch = markMuch;
                // Outside a marked segment the current limit is kept; inside, markSegRepeatMuch 20
                // with segmentRepeatCount 3 gives 20*3/10 = 6.
                repeatLimit = inMarkedSegment == 1? markMuch*segmentRepeatCount/10:repeatLimit;
            }else if(action.equals("setting_data_change_repeat_sequent")){
                int rsMode = intent.getIntExtra("setting_mark_repeat_sequent",1);
                abStep = rsMode;
                // Replays the current segment so the new group size takes effect at once.
                playCurrentSegment();
            }else if(action.equals("setting_data_change_speed")){
                int step = intent.getIntExtra("setting_speed",0);
                // Step 0 resets speed to 1.0; other steps add step*0.1 to the current speed before
                // the player is asked to apply it.
                float val = adjustSpeed(MainActivity.this, step,1);
                Intent result = new Intent();
                result.setAction("setting_data_has_changed_speed");
                result.putExtra("setting_speed",val);
                sendBroadcast(result);
            }else if(action.equals("setting_data_change_pitch")){
                int step = intent.getIntExtra("setting_pitch",0);
                float val = adjustSpeed(MainActivity.this, step,2);
                Intent result = new Intent();
                result.setAction("setting_data_has_changed_pitch");
                result.putExtra("setting_pitch",val);
                sendBroadcast(result);
            }
        }
    }


    /**
     * Handles transport actions from outside the screen, such as the notification; nothing happens
     * until a file is loaded.
     */
    public final class PlayControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(!hasPlaySource(MainActivity.this)) return;
            if(action.equals("PlayCtrolPlay")){
                // Play toggles: pause if running, otherwise start through DelayedPlaybackTask on
                // the UI thread.
                if(player.isPlaying()){
                    pausePlayback();
                }else{
                    postUiTask(MainActivity.this);
                }
            }else{
                // Everything except play/pause is ignored while the mode switch is checked (A-B
                // mode) or the trial is expired.
                if(isRepeatChecked(MainActivity.this)) return;
                if(checkTrialExpired(MainActivity.this)) return;
                if(action.equals("PlayCtrolPrev") || action.equals("PlayCtrolNext")){
                    boolean back = action.equals("PlayCtrolPrev");
                    stepSegment(MainActivity.this,back?-1:1,back?-1:1);
                }else if(action.equals("seek_segment_index")){
                    int index = intent.getIntExtra("extra_play_segment_index",0);
                    // Turns the requested absolute index into a relative step: at segmentIndex 2,
                    // a request for 5 gives interval 3.
                    int interval = index - segmentIndex;
                    if(interval!=0) stepSegment(MainActivity.this,interval,interval);
                }else if(action.equals("PlayCtrolStop")){
                }else if(action.equals("PlayCtrolExpand")){
                    // Widens the current segment by the default 150 ms at its start and then 150
                    // ms at its end, since amount 0 selects that step.
                    moveSegmentBoundary(MainActivity.this,-1,0);
                    moveSegmentBoundary(MainActivity.this,2, 0);
                }else if(action.equals("PlayCtrolRemoveSeg")){
                    removeSegment(MainActivity.this);
                }else if(action.equals("PlayCtrolMarkSeg")){
                    markSegment(MainActivity.this);
                }
            }
        }
    }


    /**
     * When vol_as_cmd is 1, the volume keys step through segments during segment-mode playback
     * instead of changing the volume.
     */
    public final class VolumeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BaseBundle bundle = intent.getExtras();
            if(bundle==null) return;
            int stream = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_TYPE",0);
            // Stream type 3 is AudioManager.STREAM_MUSIC; changes of other streams are not
            // handled.
            if(action.equals("android.media.VOLUME_CHANGED_ACTION") && stream == 3){
                // Consumes the skip flag set below: this broadcast comes from restoring the old
                // volume, not from a key press.
                if(skipVolumeChange == 1){
                    skipVolumeChange = 0;
                    return;
                }
                int volAsCmd = prefs.getConfigInt("vol_as_cmd",0);
                if(volAsCmd == 1){
                    int curVol = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_VALUE",0);
                    int oldVol = bundle.getInt("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE",0);

                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (playMode == 1 && player.isPlaying()) {
                        if (am != null) {
                            // The flag is raised before setStreamVolume because restoring the
                            // volume fires another VOLUME_CHANGED_ACTION.
                            skipVolumeChange = 1;
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, oldVol, 0); // 0 = 无UI
                        }
                        int gap = curVol - oldVol;
                        // Volume up steps to the previous segment and volume down to the next one.
                        if(gap >0){
                            if(checkTrialExpired(MainActivity.this)) return;
                            stepSegment(MainActivity.this,-1,-1);
                        }else if(gap<0){
                            if(checkTrialExpired(MainActivity.this)) return;
                            stepSegment(MainActivity.this,1,1);
                        }
                    }
                }
            }
        }
    }


    /**
     * Two actions share this receiver: PlayerInfoAction refreshes today/total listening time, and
     * PlayerRepeatCheckAction runs the repeat loop.
     */
    public final class PlayerInfoReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("PlayerInfoAction")) {
                int playTime = intent.getIntExtra("play_time", -1);
                int stopTime = intent.getIntExtra("stop_time", -1);
                // Without either extra the broadcast carries nothing to show and is dropped.
                if (playTime == -1 && stopTime == -1) {
                    return;
                }
                if (MainActivity.this.player.isPlaying()) {
                    // The current position is saved as last_cur_pos on every info broadcast while
                    // playing, so a restart resumes close to it.
                    MainActivity.this.prefs.setLastPlayValue("last_cur_pos", "" + MainActivity.this.player.getPosition());
                }
                if (!MainActivity.hasPlaySource(MainActivity.this)) {
                    return;
                }
                PlayDataManager.PlayStats stats = MainActivity.this.prefs.getDailySnapshot(MainActivity.this.filePath);
                int todayDuration = stats.todayDuration;
                int totalDuration = stats.totalDuration;
                TextView textView = MainActivity.this.binding.playInfo;
                String[] labels = Constants.labels;
                // The stored durations are multiplied by 1000 before formatting, so they are kept
                // in seconds while formatTime takes milliseconds.
                textView.setText(labels[6] + AppUtils.formatTime(todayDuration * 1000L, 0) + labels[7] + AppUtils.formatTime(totalDuration * 1000L, 0));
            } else if (action.equals("PlayerRepeatCheckAction")) {
                int position = MainActivity.this.player.getPosition();
                boolean checkStart = true;
                // The waveform cursor follows every check, even when the check extra is not 1 and
                // no repeat logic runs.
                MainActivity.this.binding.waveView.setCurrentTime(position);
                MainActivity.this.binding.waveView.postInvalidate();
                int repeatCheck = intent.getIntExtra("intent_extra_repeat_check", -1);
                if (repeatCheck != 1) {
                    return;
                }
                if (MainActivity.this.abEnabled) {
                    int rangeStart = MainActivity.this.loopStart;
                    int rangeEnd = MainActivity.this.loopEnd;
                    if (MainActivity.this.abMode) {
                        // In segment mode the checked range grows by bf_a before A and af_b after
                        // B (50 ms each by default), clamped to the file: loopStart 30 minus 50
                        // gives 0.
                        int beforeA = MainActivity.this.prefs.getConfigInt("bf_a", 50);
                        if (beforeA > 0 && (rangeStart = rangeStart - beforeA) < 0) {
                            rangeStart = 0;
                        }
                        int afterB = MainActivity.this.prefs.getConfigInt("af_b", 50);
                        if (afterB > 0 && (rangeEnd = rangeEnd + afterB) > MainActivity.this.duration) {
                            rangeEnd = MainActivity.this.duration;
                        }
                        // Only for the last segment is a position before the range start treated
                        // as leaving it; for other segments, and in A-B mode, only the end is
                        // checked.
                        if (MainActivity.this.segmentIndex != MainActivity.this.binding.waveView.getABSize() - 1) {
                            checkStart = false;
                        }
                    } else {
                        checkStart = false;
                    }
                    // The jump is taken 150 ms before the range end: loopEnd 10000 plus af_b 50
                    // gives rangeEnd 10050 and a jump at 9900.
                    int jumpPoint = rangeEnd - 150;
                    if (position < jumpPoint && (!checkStart || position >= rangeStart)) {
                        PlayerController controller = MainActivity.this.player;
                        // State 8 marks the interval pause set below; if playback is back inside
                        // the range while it is marked, the player restarts and the pending timer
                        // is dropped.
                        boolean intervalPaused = controller.state == 8;
                        if (intervalPaused) {
                            controller.player.start();
                            controller.state = 3;
                            controller.pendingSeek = -1;
                        }
                    } else {
                        // End of the range: pause for the configured interval before jumping back
                        PlayerController controller = MainActivity.this.player;
                        // loopMode holds the pause length in ms, and seekPosition is reused as the
                        // deadline: at time 100000 with 3000 ms, checks pause until 103000, then
                        // the jump goes ahead.
                        long pauseLength = controller.loopMode;
                        boolean pausing = pauseLength != 0;
                        if (pausing) {
                            long currentTimeMillis = System.currentTimeMillis();
                            if (controller.pendingSeek == -1) {
                                controller.seekPosition = currentTimeMillis + pauseLength;
                                controller.pendingSeek = 1;
                            } else if (currentTimeMillis > controller.seekPosition) {
                                controller.pendingSeek = -1;
                                pausing = false;
                            }
                        }
                        if (pausing) {
                            controller.player.pause();
                            controller.state = 8;
                            // The message shows whole seconds by integer division, so a 2500 ms
                            // pause reads as 2.
                            TransientMessage.bind(MainActivity.this, MainActivity.this.binding.ctrMaskViewToast).showMessage("间隔暂停" + (MainActivity.this.sleepSpan / 1000) + "秒", MainActivity.this.sleepSpan);
                        } else {
                            // Starting before seeking also resumes a player left in the interval
                            // pause; the seek lands on rangeStart, which already includes the bf_a
                            // lead-in.
                            MainActivity.this.player.start();
                            MainActivity.this.player.seekTo(rangeStart);
                            if (MainActivity.this.abMode) {
                                // Passes are counted only while a segment loops; in A-B mode the
                                // count stays put.
                                MainActivity.this.repeatCount++;
                            } else {
                                // In A-B mode, reaching the end of the range moves an album in
                                // sequential mode to its next track, except in the short blink
                                // loop (playMode 3).
                                if (MainActivity.this.playSource == 2 && MainActivity.this.albumLoop == 1 && MainActivity.this.playMode != 3) {
                                    MainActivity.this.playNextTrack(false);
                                }
                            }
                        }
                    }
                }
                // The label lets the album branch below leave the whole advance block once it has
                // queued the next track.
                segmentCheck:
                if (MainActivity.this.abMode) {
                    if (MainActivity.this.playlistMode) {
                        // Marked-list playback: once the limit is passed, playlistIndex moves on,
                        // wraps to 0 after the last mark, and playback seeks to the new mark's
                        // start.
                        if (MainActivity.this.repeatCount > MainActivity.this.repeatLimit) {
                            int nextIndex = MainActivity.this.playlistIndex + 1;
                            MainActivity.this.playlistIndex = nextIndex;
                            if (nextIndex >= MainActivity.this.segmentList.size()) {
                                MainActivity.this.playlistIndex = 0;
                            }
                            MainActivity.this.repeatCount = 1;
                            MainActivity.this.player.seekTo(MainActivity.this.focusCurrentSegment());
                        }
                    } else {
                        if (MainActivity.this.repeatCount > MainActivity.this.repeatLimit) {
                            // Advances by abStep so grouped segments move a whole group at a time;
                            // e.g. index 4 with abStep 3 goes to 7.
                            int nextSegment = MainActivity.this.segmentIndex + MainActivity.this.abStep;
                            MainActivity.this.segmentIndex = nextSegment;
                            if (nextSegment >= MainActivity.this.binding.waveView.getABSize()) {
                                MainActivity.this.segmentIndex = 0;
                                // On wrap-around an album in sequential mode opens the next track
                                // instead of restarting the file at segment 0.
                                if (MainActivity.this.playSource == 2 && MainActivity.this.albumLoop == 1) {
                                    MainActivity.this.playNextTrack(false);
                                    break segmentCheck;
                                }
                            }
                            MainActivity.this.repeatCount = 1;
                            WaveView.ABPair playCurrentSegment = MainActivity.this.playCurrentSegment();
                            MainActivity.this.player.seekTo(playCurrentSegment.startTime);
                            // playCurrentSegment has just reset repeatLimit through
                            // updateSegmentLabel, so the smart scaling starts from the base value
                            // for each new segment.
                            MainActivity.this.adjustSmartRepeat(MainActivity.this.loopEnd - MainActivity.this.loopStart);
                            TransientMessage.bind(MainActivity.this, MainActivity.this.binding.ctrMaskViewToast).showMessage("" + (MainActivity.this.segmentIndex + 1) + " / " + MainActivity.this.binding.waveView.getABSize(), 1000);
                            MainActivity.this.binding.ctrMaskViewSegInfo.setText("" + (MainActivity.this.segmentIndex + 1) + " / " + MainActivity.this.binding.waveView.getABSize());
                        }
                        // With grouped segments the range spans the gaps between them; this finds
                        // the first segment ending at or after the position and skips ahead if the
                        // position sits in a gap.
                        if (MainActivity.this.abStep > 1) {
                            // Find the segment holding the current position; skip ahead if it falls in a gap
                            WaveView waveView = MainActivity.this.binding.waveView;
                            int index = MainActivity.this.segmentIndex;
                            if (index < 0) {
                                index = 0;
                            }
                            int size = waveView.segments.size();
                            while (true) {
                                if (index >= size) {
                                    index = 0;
                                    break;
                                } else if (position <= waveView.segments.get(index).endTime) {
                                    break;
                                } else {
                                    index++;
                                }
                            }
                            WaveView.ABPair pair = waveView.getABPair(index);
                            boolean inside = pair != null && pair.startTime <= position && pair.endTime >= position;
                            // The sign carries whether the position lies inside the found segment;
                            // index 0 cannot be negated, so a gap before the first segment is not
                            // skipped.
                            int foundIndex = inside ? index : -index;
                            if (foundIndex < 0) {
                                WaveView.ABPair nextPair = MainActivity.this.binding.waveView.getABPair(-foundIndex);
                                // Only gaps longer than 2500 ms are skipped: at 12000 ms with the
                                // next segment starting at 15000, playback jumps to 15000.
                                if (nextPair != null && nextPair.startTime - position > 2500) {
                                    MainActivity.this.player.seekTo(nextPair.startTime);
                                }
                            }
                        }
                    }
                }
                // Runs after every check with extra 1, including ones that changed nothing, so
                // labels track the position.
                MainActivity.refreshProgressUi(MainActivity.this);
            }
        }
    }


    /**
     * Opens either a single file or one entry of an album, chosen by whether play_album is set;
     * only FileListAction is handled.
     */
    public final class FileListReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String path;
            String action = intent.getAction();
            if (action.equals("FileListAction")) {
                String album = intent.getStringExtra("play_album");
                if (album == null || album.length() <= 0) {
                    path = intent.getStringExtra("file_path");
                    MainActivity.this.playSource = 1;
                } else {
                    MainActivity.this.playSource = 2;
                    // The album's file list is kept in albumFiles so later advances by
                    // playNextTrack read from the same list.
                    MainActivity.this.albumFiles = MainActivity.this.prefs.getAlbumFiles(album);
                    if (MainActivity.this.albumFiles == null || MainActivity.this.albumFiles.size() == 0) {
                        Toast.makeText(context, "合集播放失败", Toast.LENGTH_SHORT).show();
                        MainActivity.this.playSource = 1;
                        path = null;
                    } else {
                        MainActivity.this.albumName = album;
                        int index = intent.getIntExtra("play_album_index", 0);
                        // play_album_index has to lie inside the album list, since get throws for
                        // any other index.
                        path = MainActivity.this.albumFiles.get(index);
                        MainActivity.this.albumIndex = index;
                    }
                }
                if (path == null || path.length() == 0) {
                    return;
                }
                // sendType 1 makes openFile build a fresh MediaPlayer and queue
                // DelayedPlaybackTask with 1000.
                MainActivity.this.openFile(path, 1);
            }
        }
    }


    /**
     * Pauses playback when audio output or a call changes: a Bluetooth headset disconnects, a
     * wired headset is unplugged, or the phone rings.
     */
    public final class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                // Playback pauses only if it was running.
                if (defaultAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_DISCONNECTED && MainActivity.this.player.isPlaying()) {
                    MainActivity.this.pausePlayback();
                }
                return;
            } else if ("android.intent.action.HEADSET_PLUG".equals(action)) {
                if (!intent.hasExtra("state")) {
                    return;
                }
                // For ACTION_HEADSET_PLUG, state 0 means unplugged; plugging in (state 1) is
                // ignored, as is an unplug while paused.
                if (intent.getIntExtra("state", 0) != 0) {
                    return;
                } else if (!MainActivity.this.player.isPlaying()) {
                    return;
                }
            } else if (!"android.intent.action.PHONE_STATE".equals(action)) {
                if ("android.intent.action.MEDIA_BUTTON".equals(action)) {
                    // Media button events are only logged; they do not control playback.
                    KeyEvent keyEvent = intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                    Log.d("123456", "media event: " + keyEvent);
                    return;
                }
                return;
            } else {
                String callState = intent.getStringExtra("state");
                // Only the ringing state pauses; off-hook and idle changes are ignored.
                if (!callState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                    return;
                } else if (!MainActivity.this.player.isPlaying()) {
                    return;
                }
            }
            // Shared pause for the wired-unplug and ringing branches, which fall through to here.
            MainActivity.this.pausePlayback();
        }
    }


    /**
     * Long presses on many controls land here; the method returns true to consume them, so no tap
     * follows.
     */
    public final class PlaybackLongClickListener implements View.OnLongClickListener {

        @Override
        public final boolean onLongClick(View view) {
            if (checkTrialExpired(MainActivity.this)) {
                return true;
            }
            // a long press moves the A/B point by 8 seconds
            int shift = 8000;
            if (view.getId() == R.id.btn_ALeft) {
                // Long presses move a point by 8000 ms, and setRepeatBound clamps the result: A at
                // 5000 moved left becomes 0.
                setRepeatBound(-1, loopStart - shift);
            } else if (view.getId() == R.id.btn_ARight) {
                setRepeatBound(-1, loopStart + shift);
            } else if (view.getId() == R.id.btn_BLeft) {
                setRepeatBound(1, loopEnd - shift);
            } else if (view.getId() == R.id.btn_BRight) {
                setRepeatBound(1, loopEnd + shift);
            } else if (view.getId() == R.id.btn_blink_play) {
                // Restores A-B looping from the saved points after the short blink loop set by a
                // tap on the same button.
                autoPlayCount = 2;
                PlayDataManager.WaveExtra waveExtra = prefs.getWaveExtra(filePath);
                // Saved loop points are used only when A >= 0 and B > 0. Otherwise the loop covers
                // the whole file, 0 to duration.
                if (waveExtra != null && waveExtra.loopPointA >= 0 && waveExtra.loopPointB > 0) {
                    loopStart = waveExtra.loopPointA;
                    loopEnd = waveExtra.loopPointB;
                    setRepeatBound(-1, loopStart);
                    setRepeatBound(1, loopEnd);
                } else {
                    setRepeatBound(-1, 0);
                    setRepeatBound(1, duration);
                }
                ((Button) view).setTextColor(Color.WHITE);
                return true;
            } else if (view.getId() == R.id.btn_prev_seg) {
                if (playlistMode) {
                    return true;
                }
                // Jumps a quarter of the segment count: 20 segments move back 5; with fewer than 4
                // the count is 0 and the current segment restarts from its start.
                stepSegment(MainActivity.this, -1, -binding.waveView.getABSize() / 4);
                return true;
            } else if (view.getId() == R.id.btn_next_seg) {
                if (playlistMode) {
                    return true;
                }
                stepSegment(MainActivity.this, 1, binding.waveView.getABSize() / 4);
                return true;
            } else if (view.getId() == R.id.btn_mark_seg) {
                if (playlistMode) {
                    // Relies on segmentIndex being a valid position in segmentList whenever
                    // playlistMode is on.
                    int start = segmentList.get(segmentIndex).start;
                    int end = segmentList.get(segmentIndex).end;
                    // removeMarkSegment returning 0 means removed, -1 shows a message, and any
                    // other value is passed over silently.
                    int result = prefs.removeMarkSegment(filePath, start, end);
                    if (result == 0) {
                        segmentList = prefs.loadMarkSegments(filePath);
                        // Removing the last mark also leaves marked-list mode and unchecks its
                        // switch.
                        if (segmentList.size() == 0) {
                            binding.switchPlayMark.setChecked(false);
                            playlistMode = false;
                            updateSegmentLabel(0, -1);
                            return true;
                        }
                        repeatCount = 1;
                        // Keeps the index valid after the list shrank: size 3 at index 2 becomes
                        // size 2 at index 1.
                        if (segmentIndex >= segmentList.size()) {
                            segmentIndex = segmentList.size() - 1;
                        }
                        int targetPosition = focusCurrentSegment();
                        player.seekTo(targetPosition);
                    } else if (result == -1) {
                        Toast.makeText(MainActivity.this,
                                Constants.strings[36], Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Outside marked-list mode the segment under the playhead is unmarked, and the
                    // label update at its midpoint resets button text and repeat limit.
                    WaveView.ABPair part = binding.waveView.getABPair(binding.waveView.findSegmentIndex(player.getPosition()));
                    if (part != null) {
                        int result = prefs.removeMarkSegment(filePath, part.startTime, part.endTime);
                        if (result == 0) {
                            segmentList = prefs.loadMarkSegments(filePath);
                            updateSegmentLabel((part.startTime + part.endTime) / 2, -1);
                        } else if (result == -1) {
                            Toast.makeText(MainActivity.this,
                                    Constants.strings[36], Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, Constants.strings[35], Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            } else if (view.getId() == R.id.btn_seg_ALeft) {
                moveSegmentBoundary(MainActivity.this, -1, 1000);
                return true;
            } else if (view.getId() == R.id.btn_seg_ARight) {
                moveSegmentBoundary(MainActivity.this, 1, 1000);
                return true;
            } else if (view.getId() == R.id.btn_seg_BLeft) {
                moveSegmentBoundary(MainActivity.this, -2, 1000);
                return true;
            } else if (view.getId() == R.id.btn_seg_BRight) {
                moveSegmentBoundary(MainActivity.this, 2, 1000);
                return true;
            } else if (view.getId() == R.id.btn_seekBack || view.getId() == R.id.btn_seekBack2) {
                // Long-press seeks move a tenth of the file: a 600000 ms file jumps 60000 ms and
                // the message reads 60.
                seekBy(MainActivity.this, -duration / 10);
                TransientMessage.bind(MainActivity.this, binding.ctrMaskViewToast)
                        .showMessage("后退" + (duration / 10 / 1000) + "秒", 2000);
                return true;
            } else if (view.getId() == R.id.btn_seekForward || view.getId() == R.id.btn_seekForward2) {
                seekBy(MainActivity.this, duration / 10);
                TransientMessage.bind(MainActivity.this, binding.ctrMaskViewToast)
                        .showMessage("快进" + (duration / 10 / 1000) + "秒", 2000);
                return true;
            } else if(view.getId() == R.id.btn_removeDot) {
                removeSegment(MainActivity.this);
            } else if(view.getId() == R.id.btn_show_album) {
                if(albumFiles != null && albumFiles.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("AlbumName", albumName);
                    intent.setClass(MainActivity.this, AlbumDetailActivity.class);
                    MainActivity.this.startActivity(intent);
                }else {
                    Toast.makeText(MainActivity.this, "打开合集失败", Toast.LENGTH_SHORT).show();
                }
            } else if(view.getId() == R.id.btn_part_more) {
                // Moves A and B to the saved part that follows the current range (direction 1) and
                // plays it from A.
                PlayDataManager.PlaySegment segment = prefs.getAdjacentSegmentInt(filePath, loopStart, loopEnd, 1);
                if(segment != null) {
                    setRepeatBound(-1, segment.start);
                    setRepeatBound(1, segment.end);
                    player.seekTo(loopStart);
                }else {
                    Toast.makeText(MainActivity.this, "没有段", Toast.LENGTH_SHORT).show();
                }
            } else if(view.getId() == R.id.btn_reset_ab) {
                // Flag 0 ignores the position and sets the range back to the whole file.
                setRepeatBound(0, -1);
            } else if(view.getId() == R.id.btn_left_shift) {
                if(loopStart > 0) {
                    int span = loopEnd - loopStart;
                    // The +1 keeps the division defined when duration is still 0. A span above
                    // 80% of the file refuses the shift; for example, 50000 of 60000 ms gives
                    // about 0.83.
                    float spanShare = span * 1.0f / (duration + 1);
                    // The left shift slides the range back by its own length: A 20000 and B 30000
                    // become A 10000 and B 20000, with A clamped at 0.
                    if (spanShare > 0.8) {
                        Toast.makeText(MainActivity.this, "没必要移动了", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    loopEnd = loopStart;
                    loopStart = loopEnd - span;
                    if (loopStart < 0)
                        loopStart = 0;
                    setRepeatBound(-1, loopStart);
                    setRepeatBound(1, loopEnd);
                }
            } else if(view.getId() == R.id.btn_right_shift) {
                if(loopEnd < duration) {
                    int span = loopEnd - loopStart;
                    float spanShare = span * 1.0f / (duration + 1);
                    if (spanShare > 0.8) {
                        Toast.makeText(MainActivity.this, "没必要移动了", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // Mirror of the left shift: A takes the old B, then B = A + span, clamped to
                    // duration. Playback then jumps to the new A.
                    loopStart = loopEnd;
                    loopEnd = loopStart + span;
                    if (loopEnd > duration)
                        loopEnd = duration;
                    setRepeatBound(-1, loopStart);
                    setRepeatBound(1, loopEnd);
                    player.seekTo(loopStart);
                }
            }
            return true;
        }
    }


    /**
     * Long presses on the file name, stats, speed and repeat labels show other details or change a
     * value.
     */
    public final class InfoLongClickListener implements View.OnLongClickListener {

        @Override
        public final boolean onLongClick(View view) {
            if (view.getId() == R.id.textInfo) {
                if (filePath != null && filePath.length() > 0) {
                    // Toggles the file label between the bare file name and the full path.
                    if (fileNameView.getText().equals(new File(filePath).getName())) {
                        fileNameView.setText(filePath);
                    } else {
                        fileNameView.setText(new File(filePath).getName());
                    }
                }
                return true;
            } else if (view.getId() == R.id.playInfo) {
                // The text prefix tells which view is showing: per-file totals switch to the sum
                // over every stored file, and back.
                if (binding.playInfo.getText().toString().startsWith(Constants.strings[6])) {
                    HashMap<String, PlayDataManager.PlayStats> allData = prefs.loadPlayInfo();
                    if (allData == null) {
                        return true;
                    }
                    long today = 0;
                    long total = 0;
                    // Sums today and total seconds over every key in the stored stats map,
                    // skipping a null key.
                    for (String key : allData.keySet()) {
                        if (key == null) {
                            continue;
                        }
                        PlayDataManager.PlayStats data = prefs.getDailySnapshot(key);
                        today += data.todayDuration;
                        total += data.totalDuration;
                    }
                    binding.playInfo.setText(Constants.strings[8]
                            + AppUtils.formatTime(today * 1000, 0)
                                    + Constants.strings[9] + AppUtils.formatTime(total * 1000, 0));
                } else {
                    PlayDataManager.PlayStats data = prefs.getDailySnapshot(filePath);
                    long today = data.todayDuration;
                    long total = data.totalDuration;
                    binding.playInfo.setText(Constants.strings[6]
                            + AppUtils.formatTime(today * 1000, 0)
                                + Constants.strings[7] + AppUtils.formatTime(total * 1000, 0));
                }
                return true;
            }else if(view.getId() == R.id.textSpeedInfo) {
                // A long press on the speed label raises the speed by 0.1, the opposite of a tap.
                adjustSpeed(MainActivity.this, 1, 1);
                refreshProgressUi(MainActivity.this);
                return true;
            } else if(view.getId() == R.id.textRepeatInfo) {
                // toggle between the saved repeat limit and endless repeat
                if (repeatLimit >= 9999) {
                    repeatLimit = segmentRepeatCount;
                } else {
                    repeatLimit = 9999;
                }
            }
            // Returning false for textRepeatInfo lets Android deliver the press as a click on
            // release, so InfoClickListener refreshes the repeat label with the new limit.
            return false;
        }
    }

    /**
     * Opens the saved-parts menu for btn_part_more; in this menu a long press runs an item and a
     * tap on item 0 removes the current range.
     */
    public final class SegmentMenuClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {

            if (view.getId() == R.id.btn_part_more) {

                final BaseMenuPopup menu = new BaseMenuPopup(MainActivity.this, null);

                ArrayList<MenuItem> items = new ArrayList<>();
                items.add(new MenuItem("保存该段(长按移除)", "save", R.mipmap.icon_save));
                items.add(new MenuItem("上一段", "prev", R.mipmap.ab_left));
                items.add(new MenuItem("下一段", "next", R.mipmap.ab_right));
                items.add(new MenuItem("段列表", "detail", R.mipmap.icon_list));
                menu.callback = new BaseMenuPopup.Callback() {
                    @Override
                    public final void onItemLongClick(int index) {

                        if (checkTrialExpired(MainActivity.this)) {
                            return;
                        }

                        if (index == 0) {
                            // flag stays true only if the range was added and written; a false
                            // addSegment (an existing part) or any exception clears it.
                            boolean flag = true;
                            PlayDataManager playDataManager = MainActivity.this.prefs;
                            String curFilePath = MainActivity.this.filePath;
                            int start = MainActivity.this.loopStart;
                            int end = MainActivity.this.loopEnd;
                            Objects.requireNonNull(playDataManager);
                            JSONObject json = null;
                            try {
                                // playParts is loaded on first use; a file with no parts yet gets
                                // a new SegmentList that is put into the map before adding.
                                playDataManager.ensurePlayPartsLoaded();
                                SegmentList segmentList = playDataManager.playParts.get(curFilePath);
                                if (segmentList == null) {
                                    segmentList = new SegmentList();
                                    playDataManager.playParts.put(curFilePath, segmentList);
                                }
                                // The whole map is written as one JSON object keyed by file path,
                                // each value put with putOpt.
                                if (segmentList.addSegment(start, end)) {
                                    json = new JSONObject();
                                    for (String key : playDataManager.playParts.keySet()) {
                                        json.putOpt(key, playDataManager.playParts.get(key));
                                    }
                                    try (FileOutputStream fileOutputStream = new FileOutputStream(AppUtils
                                            .createExternalDirectories("play_data") + "/play_part.txt")) {
                                        fileOutputStream.write(json.toString().getBytes());
                                    }
                                } else {
                                    flag = false;
                                }
                            } catch (Exception e) {
                                flag = false;
                                e.printStackTrace();
                            }
                            // the copy is only written once the first save succeeded
                            if (flag) {
                                try {
                                    // The second copy is written only after the first succeeded; a
                                    // failure here is logged and does not change the message
                                    // shown.
                                    FileOutputStream copyStream = new FileOutputStream(AppUtils
                                            .getSuperPlayerDir("play_data") + "/play_part.txt");
                                    copyStream.write(json.toString().getBytes());
                                    copyStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            Toast.makeText(MainActivity.this, flag ? "加入成功" : "可能重复,加入失败", Toast.LENGTH_SHORT).show();
                        } else if (index == 1 || index == 2) {
                            // Item 2 looks for the next saved part (direction 1) and item 1 for
                            // the previous one.
                            int direction = index == 2 ? 1 : -1;
                            PlaySegment segment = MainActivity.this.prefs.getAdjacentSegmentInt(MainActivity.this.filePath, MainActivity.this.loopStart, MainActivity.this.loopEnd, direction);
                            if (segment != null) {
                                setRepeatBound(-1, segment.start);

                                setRepeatBound(1, segment.end);
                                player.seekTo(loopStart);
                            } else {
                                Toast.makeText(MainActivity.this, "没有段", Toast.LENGTH_SHORT).show();
                            }
                        } else if (index == 3) {
                            ArrayList<PlaySegment> segs = null;
                            final BaseMenuPopup listMenu = new BaseMenuPopup(MainActivity.this, null);
                            ArrayList<MenuItem> listItems = new ArrayList<>();
                            PlayDataManager playDataManager = MainActivity.this.prefs;
                            String curFilePath = MainActivity.this.filePath;
                            playDataManager.ensurePlayPartsLoaded();
                            SegmentList segmentList = playDataManager.playParts.get(curFilePath);
                            if (segmentList != null) {
                                segs = segmentList.segments;
                            }
                            if (segs != null && segs.size() > 0) {
                                int start = MainActivity.this.loopStart;
                                int end = MainActivity.this.loopEnd;
                                // The row matching the current A-B range gets a check mark; -1
                                // means no row matches.
                                int indexOfSegment = segmentList != null ? segmentList.indexOfSegment(start, end) : -1;
                                for (int row = 0; row < segs.size(); row++) {
                                    String format = String.format("%d   %s - %s", row + 1,
                                            AppUtils.formatTime(segs.get(row).start, 1),
                                            AppUtils.formatTime(segs.get(row).end, 1));
                                    if (row == indexOfSegment) {
                                        format = format + " √";
                                    }
                                    listItems.add(new MenuItem(format, "", 0));
                                }
                                listMenu.setItems(listItems);
                                // Height is 46 dp per row, capped at 690 dp (15 rows) for longer
                                // lists.
                                int size = listItems.size() * 46;
                                if (listItems.size() > 15) {
                                    size = 690;
                                }
                                listMenu.setSizeDp(180.0f, size);
                                listMenu.showAsDropDown(view);
                                RecyclerView recyclerView = listMenu.contentView.findViewById(R.id.main_menu_view);
                                // Scrolls only for a matched row past the first; row 0 is already
                                // in view and -1 means no match.
                                if (recyclerView != null && indexOfSegment > 0) {
                                    recyclerView.scrollToPosition(indexOfSegment);
                                }
                            } else {
                                Toast.makeText(MainActivity.this, "没有段", Toast.LENGTH_SHORT).show();
                            }
                            final ArrayList<PlaySegment> segList = segs;
                            // A tap picks a segment; a long press does nothing. The
                            // callback is attached even when the list is empty and the popup was
                            // never shown.
                            listMenu.callback = new BaseMenuPopup.Callback() {
                                @Override
                                public final void onItemLongClick(int row) {
                                    // A long press on a row makes it the A-B range and plays it
                                    // from A.
                                    setRepeatBound(-1, segList.get(row).start);

                                    setRepeatBound(1, segList.get(row).end);

                                    player.seekTo(loopStart);
                                    listMenu.dismiss();
                                }

                                @Override
                                public final void onItemClick(int row) {
                                }
                            };
                        }
                        menu.dismiss();
                    }

                    @Override
                    public final void onItemClick(int index) {
                        if (checkTrialExpired(MainActivity.this)) {
                            return;
                        }
                        if (index == 0) {
                            PlayDataManager playDataManager = MainActivity.this.prefs;
                            String curFilePath = MainActivity.this.filePath;
                            int start = MainActivity.this.loopStart;
                            int end = MainActivity.this.loopEnd;
                            Objects.requireNonNull(playDataManager);
                            PlaySegment removed = null;
                            try {
                                playDataManager.ensurePlayPartsLoaded();
                                SegmentList segmentList = playDataManager.playParts.get(curFilePath);
                                if (segmentList != null) {
                                    // removeSegment returns -1 when no part matches; other results
                                    // are treated as removed and the file is rewritten.
                                    int removeIndex = segmentList.removeSegment(start, end);
                                    if (removeIndex != -1) {
                                        JSONObject json = new JSONObject();
                                        for (String key : playDataManager.playParts.keySet()) {
                                            json.putOpt(key, playDataManager.playParts.get(key));
                                        }
                                        try (FileOutputStream fileOutputStream = new FileOutputStream(AppUtils
                                                .createExternalDirectories("play_data") + "/play_part.txt")) {
                                            fileOutputStream.write(json.toString().getBytes());
                                        }
                                        if (removeIndex >= 0) {
                                            removed = segmentList.segments.get(removeIndex);
                                        } else if (removeIndex == -2) {
                                            // For -2 a zero-length placeholder is used, so the
                                            // removal is reported but A and B stay where they are.
                                            removed = new PlaySegment(0, 0);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (removed != null) {
                                // A part whose start and end sum to 0, such as the placeholder
                                // above, moves nothing.
                                if (removed.end + removed.start > 0) {
                                    setRepeatBound(-1, removed.start);
                                    setRepeatBound(1, removed.end);
                                    player.seekTo(loopStart);
                                }
                            }

                            Toast.makeText(MainActivity.this, removed != null ? "移除成功" : "移除失败", Toast.LENGTH_SHORT).show();
                        }
                        menu.dismiss();
                    }
                };
                menu.setItems(items);
                // Popup height is 45.5 dp per item.
                menu.setSizeDp(180.0f, ((float) items.size()) * 45.5f);
                menu.showAsDropDown(view);
            }
        }
    }


    /**
     * Handles the mode switch, segment navigation, boundary edits, splitting, joining and adding
     * segments, and marked-list mode.
     */
    public final class PlayControlClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            boolean flag;
            int id = view.getId();
            // done and added are the success flags of the edit branches below.
            int done = 0;
            int added = 1;

            if (id == R.id.switchPlayMode) {
                String[] labels = Constants.labels;
                String modeLabel = labels[4];
                // The click has already toggled the switch, so checked here means the user chose
                // A-B mode (playMode 2).
                if (isRepeatChecked(MainActivity.this)) {
                    MainActivity.this.playMode = 2;
                    modeLabel = labels[5];
                    // The lock is unchecked through a click so its own listener runs before the
                    // lock is hidden.
                    if (MainActivity.this.binding.switchLock.isChecked()) {
                        MainActivity.this.binding.switchLock.performClick();
                    }
                    MainActivity.this.binding.layoutAbMode.setVisibility(View.VISIBLE);

                    MainActivity.this.binding.switchLock.setVisibility(View.INVISIBLE);
                    MainActivity.this.binding.layoutDotInsert.setVisibility(View.INVISIBLE);
                    MainActivity.this.binding.layoutDotMerge.setVisibility(View.INVISIBLE);
                    MainActivity.this.binding.layoutSegmentNav.setVisibility(View.INVISIBLE);
                    MainActivity.this.binding.layoutSegmentEdit.setVisibility(View.INVISIBLE);

                    MainActivity.this.binding.layoutPointA.setVisibility(View.VISIBLE);
                    MainActivity.this.binding.layoutPointB.setVisibility(View.VISIBLE);
                    MainActivity.this.binding.layoutMark.setVisibility(View.INVISIBLE);
                    MainActivity.this.binding.switchPlayMark.setVisibility(View.INVISIBLE);
                    MainActivity.this.binding.layoutPartMore.setVisibility(View.INVISIBLE);

                    MainActivity.this.binding.waveView.setModePlay(2);
                    MainActivity.this.prefs.setLastPlayValue("last_repeat_mode", "2");
                    if (hasPlaySource(MainActivity.this)) {
                        WaveExtra waveExtra = MainActivity.this.prefs.getWaveExtra(MainActivity.this.filePath);
                        boolean validA = false;
                        boolean validB = false;
                        if (waveExtra != null) {
                            validA = waveExtra.loopPointA >= 0;
                            validB = waveExtra.loopPointB > 0;
                        }
                        // Without valid saved points the range falls back to the whole file; with
                        // them, playback moves to the saved A.
                        if (!validA || !validB) {
                            MainActivity.this.setRepeatBound(0, -1);
                        } else {
                            MainActivity.this.loopStart = waveExtra.loopPointA;
                            MainActivity.this.loopEnd = waveExtra.loopPointB;
                            MainActivity.this.setRepeatBound(-1, MainActivity.this.loopStart);
                            MainActivity.this.setRepeatBound(1, MainActivity.this.loopEnd);
                            MainActivity.this.player.seekToMillis(MainActivity.this.loopStart);
                        }
                    }
                    // Stops the repeat check from counting passes and advancing segments while the
                    // A-B range loops.
                    MainActivity.this.abMode = false;
                    MainActivity.this.binding.layoutSegmentInfo.setVisibility(View.INVISIBLE);
                    TextView durationView = MainActivity.this.binding.segDurationInfo;
                    durationView.setText("该段时长:" + AppUtils.formatTime(MainActivity.this.loopEnd - MainActivity.this.loopStart, 0));
                } else {
                    MainActivity.this.playMode = 1;

                    MainActivity.this.binding.layoutAbMode.setVisibility(View.INVISIBLE);

                    if (!MainActivity.this.binding.switchLock.isChecked()) {
                        MainActivity.this.binding.layoutDotInsert.setVisibility(View.VISIBLE);
                        MainActivity.this.binding.layoutDotMerge.setVisibility(View.VISIBLE);
                    }
                    MainActivity.this.binding.switchLock.setVisibility(View.VISIBLE);

                    MainActivity.this.binding.layoutSegmentNav.setVisibility(View.VISIBLE);
                    MainActivity.this.binding.layoutSegmentEdit.setVisibility(View.VISIBLE);

                    MainActivity.this.binding.layoutPointA.setVisibility(View.INVISIBLE);
                    MainActivity.this.binding.layoutPointB.setVisibility(View.INVISIBLE);

                    MainActivity.this.binding.layoutMark.setVisibility(View.VISIBLE);
                    MainActivity.this.binding.switchPlayMark.setVisibility(View.VISIBLE);
                    MainActivity.this.binding.layoutSegmentInfo.setVisibility(View.VISIBLE);
                    MainActivity.this.binding.layoutPartMore.setVisibility(View.VISIBLE);

                    MainActivity.this.binding.waveView.setModePlay(1);
                    MainActivity.this.prefs.setLastPlayValue("last_repeat_mode", "1");
                    if (hasPlaySource(MainActivity.this)) {
                        // Entering segment mode starts from the segment under the playhead rather
                        // than the one last used.
                        MainActivity.this.segmentIndex = MainActivity.this.binding.waveView.findSegmentIndex(MainActivity.this.player.getPosition());
                        MainActivity.this.playCurrentSegment();
                    }
                }
                MainActivity.this.binding.switchPlayMode.setText(modeLabel);
            }
            // Previous/next bypass the trial check; every other control stops here when the trial
            // is expired.
            if (id != R.id.btn_prev_seg && id != R.id.btn_next_seg) {
                if (checkTrialExpired(MainActivity.this)) {
                    if (id == R.id.switchPlayMark) {
                        // undo the toggle made by the click
                        Switch markSwitch = MainActivity.this.binding.switchPlayMark;
                        markSwitch.setChecked(!markSwitch.isChecked());
                    }
                    return;
                }
            } else {
                // The same id sets direction and count, so each tap moves exactly one segment.
                stepSegment(MainActivity.this, id == R.id.btn_prev_seg ? -1 : 1,
                        id == R.id.btn_prev_seg ? -1 : 1);
            }
            // The edit chain below does not match prev/next or the mode switch, so those fall
            // through to the redraw at the end.
            if (id == R.id.btn_seg_ALeft) {
                moveSegmentBoundary(MainActivity.this, -1, 0);
            } else if (id == R.id.btn_seg_ARight) {
                moveSegmentBoundary(MainActivity.this, 1, 0);
            } else if (id == R.id.btn_seg_BLeft) {
                moveSegmentBoundary(MainActivity.this, -2, 0);
            } else if (id == R.id.btn_seg_BRight) {
                moveSegmentBoundary(MainActivity.this, 2, 0);
            } else if (id == R.id.btn_insertDot) {
                int position = MainActivity.this.player.getPosition();
                int segmentIndex = MainActivity.this.segmentIndex;
                // With grouped segments segmentIndex points at the group start, so the segment to
                // edit is found by playhead position.
                if (MainActivity.this.abStep > 1) {
                    segmentIndex = MainActivity.this.binding.waveView.findSegmentIndex(position);
                }
                WaveView waveView = MainActivity.this.binding.waveView;
                // A split is refused unless the playhead is at least tickInterval from both edges
                // of its segment.
                if (!(segmentIndex < waveView.segments.size())
                        ? false
                        : position - waveView.segments.get(segmentIndex).startTime >= waveView.tickInterval
                        && waveView.segments.get(segmentIndex).endTime - position >= waveView.tickInterval
                ) {
                    // The right half starts 15 samples after the split: with msPerSample 20 that
                    // leaves a 300 ms gap.
                    int rightStart = position + (waveView.msPerSample * 15);
                    int rightEnd = waveView.segments.get(segmentIndex).endTime;
                    waveView.segments.get(segmentIndex).endTime = position;
                    waveView.segments.add(segmentIndex + 1, new WaveView.ABPair(rightStart, rightEnd));
                    // Markers are keyed by sample index; the code puts 3 at segment ends and 2 at
                    // segment starts, so the split adds an end and a new start.
                    waveView.markers.put(position / waveView.msPerSample, 3);
                    waveView.markers.put(15 + position / waveView.msPerSample, 2);
                    waveView.saveInfo();
                    done = 1;
                }
                if (done != 0) {
                    MainActivity.this.repeatCount = 1;
                    MainActivity.this.playCurrentSegment();
                } else {
                    Toast.makeText(MainActivity.this, Constants.labels[12], Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.btn_mergeDot) {
                int mergePosition = MainActivity.this.player.getPosition();
                int mergeIndex = MainActivity.this.segmentIndex;
                if (MainActivity.this.abStep > 1) {
                    mergeIndex = MainActivity.this.binding.waveView.findSegmentIndex(mergePosition);
                }
                WaveView mergeWave = MainActivity.this.binding.waveView;
                // Joining needs at least two segments and a segment that is not the last; it
                // absorbs the following segment.
                if (!(mergeWave.segments.size() <= 1
                        ? false
                        : mergeIndex < mergeWave.segments.size() - 1
                )) {
                    done = 0;
                } else {
                    // Marker keys are taken before endTime is overwritten, since both inner
                    // boundary markers are deleted afterwards.
                    int endKey = mergeWave.segments.get(mergeIndex).endTime / mergeWave.msPerSample;
                    int startKey = mergeWave.segments.get(mergeIndex + 1).startTime / mergeWave.msPerSample;
                    mergeWave.segments.get(mergeIndex).endTime = mergeWave.segments.get(mergeIndex + 1).endTime;
                    mergeWave.segments.remove(mergeIndex + 1);
                    mergeWave.markers.remove(Integer.valueOf(endKey));
                    mergeWave.markers.remove(Integer.valueOf(startKey));
                    mergeWave.saveInfo();
                    done = 1;
                }
                if (done != 0) {
                    MainActivity.this.repeatCount = 1;
                    MainActivity.this.playCurrentSegment();
                } else {
                    Toast.makeText(MainActivity.this, Constants.labels[14], Toast.LENGTH_SHORT).show();
                }
            } else if (id != R.id.btn_removeDot) {
                if (id == R.id.btn_addDot) {
                    int addPosition = MainActivity.this.player.getPosition();
                    WaveView addWave = MainActivity.this.binding.waveView;
                    Iterator<WaveView.ABPair> it = addWave.segments.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            flag = false;
                            break;
                        }
                        WaveView.ABPair pair = it.next();
                        // Adding is refused when the playhead lies strictly inside an existing
                        // segment.
                        if (addPosition < pair.endTime && addPosition > pair.startTime) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        // added starts at 1 and is cleared on refusal, which shows labels[16]
                        // instead of playing.
                        added = 0;
                    } else {
                        int findSegmentIndex = addWave.findSegmentIndex(addPosition);
                        // The new segment spans 750 ms on each side of the playhead, clamped to
                        // the file: at 500 ms it runs 0 to 1250.
                        int newStart = addPosition - 750;
                        if (newStart < 0) {
                            newStart = 0;
                        }
                        int newEnd = addPosition + 750;
                        if (newEnd > addWave.getDuration()) {
                            newEnd = (int) addWave.getDuration();
                        }
                        // It is inserted at the index findSegmentIndex returns for the position,
                        // with start and end markers placed like a split's.
                        addWave.segments.add(findSegmentIndex, new WaveView.ABPair(newStart, newEnd));
                        addWave.markers.put(newStart / addWave.msPerSample, 2);
                        addWave.markers.put(newEnd / addWave.msPerSample, 3);
                        addWave.saveInfo();
                    }
                    if (added != 0) {
                        MainActivity.this.playCurrentSegment();
                    } else {
                        Toast.makeText(MainActivity.this, Constants.labels[16], Toast.LENGTH_SHORT).show();
                    }
                } else if (id == R.id.switchPlayMark) {
                    // The switch is already toggled; turning it on needs at least one saved mark,
                    // otherwise it is turned back off.
                    if (MainActivity.this.binding.switchPlayMark.isChecked()) {
                        MainActivity.this.segmentList = MainActivity.this.prefs.loadMarkSegments(MainActivity.this.filePath);
                        if (MainActivity.this.segmentList != null
                                && MainActivity.this.segmentList.size() > 0
                        ) {
                            MainActivity.this.playlistMode = true;
                            MainActivity.this.playlistIndex = 0;
                            MainActivity.this.repeatCount = 1;
                            MainActivity.this.player.seekTo(MainActivity.this.focusCurrentSegment());
                        } else {
                            Toast.makeText(MainActivity.this, "没有收藏", Toast.LENGTH_SHORT).show();
                            MainActivity.this.binding.switchPlayMark.setChecked(false);
                        }
                    } else {
                        MainActivity.this.playlistMode = false;
                    }
                } else if (id == R.id.btn_mark_seg) {
                    markSegment(MainActivity.this);
                }
            }
            // Redraws the waveform after every path that did not return early.
            MainActivity.this.binding.waveView.postInvalidate();
        }
    }


    /**
     * Same behaviour as LyricModeClickListener; turning the mode on is refused when no lyric was
     * found.
     */
    public final class LyricModeSwitchListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (checkTrialExpired(MainActivity.this)) {
                // Undo the toggle the user just made
                Switch lyricSwitch = binding.switchLyricMode;
                lyricSwitch.setChecked(!lyricSwitch.isChecked());
                return;
            }
            if (v.getId() == R.id.switchLyricMode) {
                if (lyricState == 0 && binding.switchLyricMode.isChecked()) {
                    Toast.makeText(MainActivity.this, "没有找到字幕", Toast.LENGTH_SHORT).show();
                    binding.switchLyricMode.setChecked(false);
                } else {
                    setSegmentMode(binding.switchLyricMode.isChecked());
                }
            }
        }
    }

    /**
     * Moves the zoom by 0.2 per tap; hitting a limit clamps it and returns without changing the
     * waveform scale.
     */
    public final class ZoomClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_zoom_in) {
                waveZoom += 0.2f;
                if (waveZoom > 3) {
                    waveZoom = 3;
                    return;
                }
            } else if (id == R.id.btn_zoom_out) {
                waveZoom -= 0.2f;
                if (waveZoom < 0.2) {
                    waveZoom = (float) 0.2;
                    return;
                }
            }
            TimelineView waveView = binding.waveView;
            // The waveform's pixel-time scale is the base scale multiplied by the zoom, e.g. base
            // 10 at zoom 1.4 gives 14.
            waveView.setPxTime((long) (waveView.getBasePxTime() * waveZoom));
            binding.waveView.postInvalidate();
        }
    }


    /**
     * Opens the breakpoint-mode menu with a check mark on the mode in force for this file.
     */
    public final class BreakpointClickListener implements View.OnClickListener {
        public final MainActivity activity = MainActivity.this;

        @Override
        public final void onClick(View v) {
            if (segmentSettingMenu == null) {
                SegmentSettingMenu.SettingCallback callback = new SegmentSettingCallback(this);
                segmentSettingMenu = new SegmentSettingMenu(MainActivity.this, callback);
            }
            // The file's saved mode wins, then the popup's last mode, then whether a lyric exists
            PlayDataManager.WaveExtra record = prefs.getWaveExtra(filePath);
            int mode;
            if (record == null || (mode = record.segGenType) == -1) {
                mode = segmentSettingMenu.selectedIndex;
                if (mode == -1) {
                    mode = lyricState;
                    segmentSettingMenu.selectedIndex = mode;
                }
            }
            // Mode 0 checks item 1; any other mode checks item 2.
            if (mode == 0) {
                segmentSettingMenu.renameItem(1, "智能自动断点 √");
                segmentSettingMenu.renameItem(2, "字幕生成断点");
            } else {
                segmentSettingMenu.renameItem(1, "智能自动断点");
                segmentSettingMenu.renameItem(2, "字幕生成断点 √ ");
            }
            // Height is 45.5 dp per item of the menu.
            segmentSettingMenu.setSizeDp(200.0f, segmentSettingMenu.items.size() * 45.5f);
            segmentSettingMenu.showAsDropDown(v);
        }
    }


    public final class ToolbarClickListener implements View.OnClickListener{
        public final void onClick(View v){
            if (v.getId() == R.id.btn_setting_wave) {
                // The popup and its listeners are built once; later taps only show it again.
                if(null==playerView) {
                    playerView = new ActivityViews(MainActivity.this);
                    View waveViewLayout = playerView.contentView;
                    View.OnClickListener zoomClickListener = new ZoomClickListener();
                    final View zoomInButton = waveViewLayout.findViewById(R.id.btn_zoom_in);
                    final View zoomOutButton = waveViewLayout.findViewById(R.id.btn_zoom_out);
                    zoomInButton.setOnClickListener(zoomClickListener);
                    zoomOutButton.setOnClickListener(zoomClickListener);
                    ActivityViews.WaveChangeListener waveChangeListener = new ActivityViews.WaveChangeListener() {
                        @Override
                        public final void onWaveChanged(int stage) {
                            // Stage 0 makes the waveform draw from its cached heights; any other
                            // stage turns that off.
                            binding.waveView.useCachedHeights = stage == 0;
                            binding.waveView.postInvalidate();
                        }
                    };
                    ((Button) playerView.contentView.findViewById(R.id.btn_show_init_wave))
                            .setOnClickListener(new InitWaveClickListener(waveChangeListener));
                    ((Button) playerView.contentView.findViewById(R.id.btn_show_change_wave))
                            .setOnClickListener(new ChangeWaveClickListener(waveChangeListener));
                }
                playerView.setSizeDp(ViewGroup.LayoutParams.MATCH_PARENT, 320.0f);
                playerView.showAtLocation(playerView.activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The popup's layoutParams with alpha 0.8 are set on the activity window, so the
                // whole screen turns translucent while the popup shows.
                playerView.layoutParams.alpha = 0.8f;
                playerView.activity.getWindow().setAttributes(playerView.layoutParams);

            }
            else if (v.getId() == R.id.btn_video_setting) {
                final BaseMenuPopup menu= new BaseMenuPopup(MainActivity.this,null);
                ArrayList<MenuAdapter.MenuItem> arrayList=new ArrayList<>();
                // Video items appear only for video files and lyric items only when lyricState is
                // 1, so positions shift and the callbacks match on the action string.
                if(AppUtils.isVideoFile(filePath)) {
                    arrayList.add(new MenuAdapter.MenuItem("显示(隐藏)视频","show_hide_video", R.mipmap.hide_view));
                    arrayList.add(new MenuAdapter.MenuItem("显示(隐藏)遮挡","lyric_mask", R.mipmap.icon_eye));
                }
                if(lyricState==1) {
                    arrayList.add(new MenuAdapter.MenuItem("字幕开(关)", "lyric_on_off", R.mipmap.icon_lyric));
                    arrayList.add(new MenuAdapter.MenuItem("字幕大 长按复原","zoom_out_lyric", R.mipmap.icon_add));
                    arrayList.add(new MenuAdapter.MenuItem("字幕小 长按复原","zoom_in_lyric", R.mipmap.no_ab_repeat));
                    arrayList.add(new MenuAdapter.MenuItem("切换字幕字符集", "lyric_charset", R.mipmap.icon_charactor));
                }
                arrayList.add(new MenuAdapter.MenuItem("显示(隐藏)波形","show_hide_wave", R.mipmap.icon_wave));
                if(AppUtils.isVideoFile(filePath)){
                    arrayList.add(new MenuAdapter.MenuItem("全屏显示","landscape", R.mipmap.icon_expand));
                }
                menu.callback = new BaseMenuPopup.Callback() {

                    @Override
                    public final void onItemClick(int index) {
                        MenuAdapter.MenuItem item=menu.getItem(index);
                        // A null item gives an empty action, which matches no branch and only
                        // dismisses the menu.
                        String action= item!=null?item.action:"";

                        // Long press restores the default lyric size
                        if(action=="zoom_out_lyric"){
                            binding.lyricStripView.setTextSize(15);
                            ViewGroup.MarginLayoutParams lyrParams = (ViewGroup.MarginLayoutParams) binding.lyricStripView.getLayoutParams();
                            lyrParams.height = AppUtils.dpToPx(getApplicationContext(),40.0f);
                            binding.lyricStripView.setLayoutParams(lyrParams);
                            if (lyricAdapter != null)
                                lyricAdapter.adjustTextSize(0);
                        }
                        else if(action=="zoom_in_lyric") {
                            binding.lyricStripView.setTextSize(15);
                            ViewGroup.MarginLayoutParams lyrParams = (ViewGroup.MarginLayoutParams) binding.lyricStripView.getLayoutParams();
                            lyrParams.height = AppUtils.dpToPx(getApplicationContext(),40.0f);
                            binding.lyricStripView.setLayoutParams(lyrParams);
                            if (lyricAdapter != null)
                                lyricAdapter.adjustTextSize(0);
                        }
                        menu.dismiss();
                    }
                    @Override
                    public final void onItemLongClick(int index) {
                        MenuAdapter.MenuItem item=menu.getItem(index);
                        String action= item!=null?item.action:"";
                        if(action=="show_hide_wave") {
                            int visibility = binding.waveView.getVisibility();
                            visibility=visibility==View.GONE?View.VISIBLE:View.GONE;
                            binding.waveView.setVisibility(visibility);
                        }
                        else  if(action=="show_hide_video") {
                            SurfaceView videoview = binding.videoView;
                            if(AppUtils.isVideoFile(filePath)){
                                int visibility = videoview.getVisibility();
                                visibility=visibility==View.VISIBLE?View.INVISIBLE:View.VISIBLE;
                                videoview.setVisibility(visibility);
                            }
                        }
                        else if(action=="lyric_mask") {
                            int visibility = binding.lyricMaskView.getVisibility();
                            if(AppUtils.isVideoFile(filePath)){
                                visibility=visibility==View.VISIBLE?View.INVISIBLE:View.VISIBLE;
                                binding.lyricMaskView.setVisibility(visibility);
                            }
                        }
                        else if(action=="landscape") {
                            menu.dismiss();
                            final Intent intent = new Intent();
                            intent.putExtra("LyricExist",lyricState);
                            intent.putExtra("file_path",filePath);
                            intent.setClass(MainActivity.this, MainLandActivity.class);
                            MainActivity.this.startActivity(intent);
                            landscapeOpened=true;

                        }  else if(action=="lyric_charset") {
                            // Toggles between utf-8 and gbk; a missing or empty setting counts as
                            // utf-8, so the first toggle picks gbk.
                            String encoding = prefs.getLastPlayString("last_lyric_charset");
                            encoding = encoding != null && encoding.length()>0 ? encoding : "utf-8";
                            if(encoding.compareTo("utf-8")==0)
                                encoding="gbk";
                            else
                                encoding="utf-8";
                            prefs.setLastPlayValue("last_lyric_charset",encoding);
                            // Rebuilds the lyric list panel if it is showing, then reloads the
                            // lyric view with the new charset.
                            if (binding.panelLyricContent.getVisibility()== View.VISIBLE) {
                                setSegmentMode(true);
                            }
                            if (lastMediaPath != null && lastMediaPath.length() > 0)
                                binding.textLyricView.loadLrc(lastMediaPath);
                        }
                        else if(action=="lyric_on_off") {
                            // Hiding works only when a lyric is loaded; otherwise a toast is
                            // shown.
                            if (lyricState== 1) {
                                lyricHidden=!lyricHidden;
                                if(lyricHidden)
                                    binding.lyricStripView.setVisibility(View.INVISIBLE);
                                else
                                    binding.lyricStripView.setVisibility(View.VISIBLE);
                            }
                            else
                                Toast.makeText(MainActivity.this, "没有字幕文件", Toast.LENGTH_SHORT).show();
                        }
                        else if(action=="zoom_out_lyric") {
                            // The strip grows one sp in text size and 5 dp in height per press.
                            float fontSizePX = binding.lyricStripView.getTextSize();
                            float fontSizeSP = AppUtils.pxToSp(getApplicationContext(),fontSizePX);
                            binding.lyricStripView.setTextSize(fontSizeSP+ 1);
                            ViewGroup.MarginLayoutParams lyrParams = (ViewGroup.MarginLayoutParams) binding.lyricStripView.getLayoutParams();
                            lyrParams.height += AppUtils.dpToPx(getApplicationContext(),5.0f);
                            binding.lyricStripView.setLayoutParams(lyrParams);
                            if (lyricAdapter != null)
                                lyricAdapter.adjustTextSize(+1);
                        }
                        else if(action=="zoom_in_lyric") {
                            float fontSizePX = binding.lyricStripView.getTextSize();
                            float fontSizeSP = AppUtils.pxToSp(getApplicationContext(),fontSizePX);
                            // Shrinking lowers the text size by one sp but leaves the strip height
                            // as it is.
                            binding.lyricStripView.setTextSize((fontSizeSP - 1));
                            if (lyricAdapter != null)
                                lyricAdapter.adjustTextSize(-1);
                        }
                        menu.dismiss();
                    }
                };
                menu.setItems(arrayList);

                menu.setSizeDp(180f,arrayList.size()*45.5f);
                menu.showAsDropDown(v);
            }
            else  if(v.getId() == R.id.btn_lyric_expand){
                Intent intent=new Intent();
                intent.setClass(MainActivity.this, LyricModeActivity.class);
                intent.putExtra("file_path", filePath);
                intent.putExtra("extra_play_segment_index", segmentIndex);
                startActivity(intent);
            }
        }
   }


    /**
     * Taps on the fine A/B nudge buttons and on btn_blink_play; a long press on the same buttons
     * is handled by PlaybackLongClickListener.
     */
    public final class AbRepeatListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (checkTrialExpired(MainActivity.this)) {
                return;
            }
            int id = v.getId();
            if (id == R.id.btn_blink_play) {
                // Loop two seconds around the current position
                int abRepeatMode = 3;
                playMode = abRepeatMode;
                int pos = player.getPosition();
                // The loop spans 2000 ms on each side of the playhead, clamped: at 1000 ms it runs
                // 0 to 3000.
                loopStart = pos - 2000;
                loopEnd = pos + 2000;
                if (loopStart < 0) {
                    loopStart = 0;
                }
                if (loopEnd > duration) {
                    loopEnd = duration;
                }
                setRepeatBound(-1, loopStart);
                setRepeatBound(1, loopEnd);
                ((Button) v).setTextColor(Color.YELLOW);
                return;
            } else if (!abEnabled) {
                return;
            }
            // ab_step is the nudge size in ms; 0 or less falls back to 500.
            int ab_step = prefs.getConfigInt("ab_step",0);
            if (ab_step <= 0) {
                ab_step = 500;
            }
            if (id == R.id.btn_ALeft) {
                // Each nudge is refused if it would cross the other point or the file edge: A at
                // 300 cannot move left by 500.
                if (loopStart - ab_step >= 0) {
                    setRepeatBound(-1, loopStart - ab_step);
                }
            } else if (id == R.id.btn_ARight) {
                if (loopStart + ab_step <= loopEnd) {
                    setRepeatBound(-1, loopStart + ab_step);
                }
            } else if (id == R.id.btn_BLeft) {
                if (loopEnd - ab_step >= loopStart) {
                    setRepeatBound(1, loopEnd - ab_step);
                }
            } else if (id == R.id.btn_BRight && loopEnd + ab_step <= duration) {
                setRepeatBound(1, loopEnd + ab_step);
            }

        }
    }


    /**
     * The library menu's long press opens recent files, albums, settings or the about screen by
     * position; a tap does nothing.
     */
    public final class MenuClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (libraryMenu == null) {
                BaseMenuPopup.Callback callback = new BaseMenuPopup.Callback() {
                    @Override
                    public void onItemClick(int pos) {

                    }

                    @Override
                    public void onItemLongClick(int pos) {
                        Intent intent;
                        if (pos == 0) {
                            intent = new Intent();
                            intent.setClass(MainActivity.this, RecentFileActivity.class);
                            startActivity(intent);
                        } else if (pos == 1) {
                            intent = new Intent();
                            // playSource and albumName tell the album list which album is playing.
                            intent.putExtra("PlayFileContainerMode", playSource);
                            intent.putExtra("AlbumName", albumName);
                            intent.setClass(MainActivity.this, AlbumListActivity.class);
                            startActivity(intent);
                        } else if (pos == 2) {
                            intent = new Intent();
                            intent.putExtra("file_path", filePath);
                            Bundle bundle = new Bundle();
                            // The settings screen receives the current speed, pitch and trial flag
                            // in a bundle.
                            bundle.putFloat("setting_speed", player.speed);
                            bundle.putFloat("setting_pitch", player.pitch);
                            bundle.putInt("intent_extra_expire", expireFlag ? 1 : 0);
                            intent.putExtra("setting_bundle", bundle);

                            intent.setClass(MainActivity.this, SettingActivity.class);
                            startActivity(intent);
                        } else if (pos == 3) {
                            intent = new Intent();
                            intent.putExtra("file_path", filePath);
                            intent.setClass(MainActivity.this, AboutMeActivity.class);
                            startActivity(intent);
                        }
                        libraryMenu.dismiss();
                    }
                };
                libraryMenu = new LibraryMenu(MainActivity.this, callback);
            }

            libraryMenu.setSizeDp(160, 45.5f * libraryMenu.getItemCount());
            libraryMenu.showAsDropDown(view);
        }
    }


    /**
     * Handles play/pause, the seek buttons and the album menu button.
     */
    public final class ControlClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            int viewId = view.getId();

            String info = "";
            if (viewId == R.id.btn_play || viewId == R.id.btn_pause) {
                // Only a null path is refused here; play and pause then toggle on
                // player.isPlaying.
                if(filePath == null) {
                    Toast.makeText(MainActivity.this, "请先加载一个文件", Toast.LENGTH_LONG).show();
                    return;
                }
                if(!player.isPlaying()) {
                    postUiTask(MainActivity.this);
                } else {
                    pausePlayback();
                }
            }
            else if(viewId == R.id.btn_seekBack || viewId == R.id.btn_seekBack2) {
                // When the "last_check_seek_back" setting is 1 (the default) and playMode is 1,
                // seeking back jumps to loopStart instead of stepping back by seekStep.
                boolean isMark = prefs.getConfigInt("last_check_seek_back", 1) == 1;
                if(isMark && (playMode == 1)) {
                    player.seekToMillis(loopStart);
                    TransientMessage.bind(MainActivity.this, binding.ctrMaskViewToast).showMessage("后退到段开始处", 2000);
                } else {
                    seekBy(MainActivity.this, -seekStep);
                    info = "后退" + (seekStep/1000) + "秒";
                    TransientMessage.bind(MainActivity.this, binding.ctrMaskViewToast).showMessage(info, 2000);
                }

            } else if(viewId == R.id.btn_seekForward || viewId == R.id.btn_seekForward2) {
                seekBy(MainActivity.this, seekStep);
                info = "快进" + (seekStep/1000) + "秒";
                TransientMessage.bind(MainActivity.this, binding.ctrMaskViewToast).showMessage(info, 2000);

            } else if(viewId == R.id.btn_show_album) {
                final BaseMenuPopup popupMenu = new BaseMenuPopup(MainActivity.this, null);
                ArrayList<MenuAdapter.MenuItem> list = new ArrayList<>();
                list.add(new MenuAdapter.MenuItem("详情 ["+ MainActivity.this.albumName + "]", "detail", 0));
                String showHint = 0 == MainActivity.this.albumLoop ? "单曲循环 √" : "单曲循环";
                MenuAdapter.MenuItem entry = new MenuAdapter.MenuItem(showHint, "recycle", 0);
                list.add(entry);
                // album_repeat_cnt (default 1) is shown in the sequential item so the user sees
                // how often each track plays.
                int orderNum = MainActivity.this.prefs.getConfigInt("album_repeat_cnt", 1);
                showHint = String.format("顺序播放  [%d]", orderNum);
                if(1 == MainActivity.this.albumLoop) {
                    showHint = String.format("顺序播放√  [%d]", orderNum);
                }
                entry = new MenuAdapter.MenuItem(showHint, "order", 0);
                list.add(entry);
                entry = new MenuAdapter.MenuItem("下一首", "next", 0);
                list.add(entry);

                BaseMenuPopup.Callback callback = new BaseMenuPopup.Callback() {
                    @Override
                    public void onItemClick(int pos) {
                        popupMenu.dismiss();

                    }

                    @Override
                    public void onItemLongClick(int pos) {
                        if (pos == 0) {
                            if(MainActivity.this.albumFiles == null || MainActivity.this.albumFiles.size() <= 0) {
                                Toast.makeText(MainActivity.this, "打开合集失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("AlbumName", MainActivity.this.albumName);

                                intent.setClass(MainActivity.this, AlbumDetailActivity.class);
                                startActivity(intent);
                            }
                        } else if(1 == pos) {
                            // The chosen album mode is saved as a string and read back with
                            // getLastPlayInt in onCreate.
                            MainActivity.this.albumLoop = 0;
                            MainActivity.this.prefs.setLastPlayValue("last_play_album_mode", "0");
                        } else if (2 == pos) {
                            MainActivity.this.albumLoop = 1;
                            MainActivity.this.prefs.setLastPlayValue("last_play_album_mode", "1");
                        } else if (3 == pos) {
                            MainActivity.this.playNextTrack(true);
                        }
                        popupMenu.dismiss();
                    }
                };
                popupMenu.callback = callback;
                popupMenu.setItems(list);
                popupMenu.setSizeDp(160, 45.5f * list.size());
                popupMenu.showAsDropDown(view);
            }
        }
    }


    /**
     * Returns true when the action must be blocked, and the caller then returns; the user also
     * gets a dialog or a toast.
     */
    public static boolean checkTrialExpired(MainActivity mainActivity) {
        if (!mainActivity.expireFlag) {
            return false;
        }
        // show the VIP dialog most of the time, a plain toast otherwise
        if (System.currentTimeMillis() % 10 <= 6) {
            // No new dialog is built while activityCounts already holds this activity, so dialogs
            // do not stack.
            if (!SizedDialog.activityCounts.containsKey(mainActivity)) {
                SizedDialog sizedDialog = new SizedDialog(mainActivity, R.layout.vip_tip_toast, 300, 160);
                sizedDialog.bindClickAction(R.id.toast_ok, new AboutMeNavigationListener(mainActivity, sizedDialog));
                sizedDialog.bindClickAction(R.id.toast_quit, new DialogActionListener(sizedDialog));
                sizedDialog.show();
            }
        } else {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(mainActivity, "体验功能结束 请联系客服", 0).show();
        }
        return true;
    }


    /**
     * Refreshes the repeat and speed labels, seek bar, time label and lyric strip from the player
     * position, and broadcasts the count to other screens.
     */
    public static void refreshProgressUi(MainActivity mainActivity) {
        mainActivity.binding.textRepeatInfo.setText(String.format("%d / %d", Integer.valueOf(mainActivity.repeatCount), Integer.valueOf(mainActivity.repeatLimit)));
        mainActivity.binding.textSpeedInfo.setText(String.format(Constants.messages[22] + ":%.1f", Float.valueOf(mainActivity.player.speed)));
        if (mainActivity.binding.textLyricView.getVisibility() == View.VISIBLE) {
            mainActivity.binding.textLyricView.setCurrentTimeMillis(mainActivity.player.getPosition());
        }
        int position = mainActivity.player.getPosition();
        mainActivity.binding.seekBar.setProgress(position);
        long positionMs = position;
        mainActivity.binding.textTimeStart.setText(AppUtils.formatTime(positionMs, 1));
        Intent intent = new Intent("play_segment_repeat_cnt");
        // Other screens see a count past the limit as 1: with limit 3, a count of 4 is sent as 1 /
        // 3.
        int shownCount = mainActivity.repeatCount;
        if (shownCount > mainActivity.repeatLimit) {
            shownCount = 1;
        }
        intent.putExtra("extra_play_segment_cnt", shownCount + " / " + mainActivity.repeatLimit);
        mainActivity.sendBroadcast(intent);
        // The strip hides when no lyric line covers the current time, and shows the line
        // otherwise.
        if (mainActivity.lyricState == 1 && !mainActivity.lyricHidden) {
            String lyricAt = mainActivity.binding.textLyricView.getLyricAt(positionMs);
            if (lyricAt == null || lyricAt.length() <= 0) {
                mainActivity.binding.lyricStripView.setVisibility(View.INVISIBLE);
            } else {
                mainActivity.binding.lyricStripView.setVisibility(View.VISIBLE);
                mainActivity.binding.lyricStripView.setText(lyricAt);
            }
        }
        // Position and lyric go to the landscape screen as two separate ShowMediaInfoAction
        // broadcasts.
        if (mainActivity.landscapeOpened) {
            Intent progressIntent = new Intent("ShowMediaInfoAction");
            progressIntent.putExtra("media_progress", position);
            mainActivity.sendBroadcast(progressIntent);
            if (mainActivity.lyricState == 1) {
                String lyric = mainActivity.binding.textLyricView.getLyricAt(positionMs);
                Intent lyricIntent = new Intent("ShowMediaInfoAction");
                lyricIntent.putExtra("media_lyric", lyric);
                mainActivity.sendBroadcast(lyricIntent);
            }
        }
    }


    // mode 1 changes the speed, mode 2 the pitch; a step of 0 resets to 1.0
    public static float adjustSpeed(MainActivity mainActivity, int step, int mode) {
        PlayerController player = mainActivity.player;
        float result;
        if (mode == 1) {
            if (step == 0) {
                player.speed = 1.0f;
            } else {
                // The step is added in double and cast back: speed 1.0 with step -1 becomes 0.9.
                player.speed = (float) (step * 0.1d + player.speed);
            }
            // The returned value is what setSpeed reports back, which is the value saved and
            // returned.
            result = player.setSpeed(player.speed);
        } else if (mode == 2) {
            if (step == 0) {
                player.pitch = 1.0f;
            } else {
                player.pitch = (float) (step * 0.1d + player.pitch);
            }
            result = player.setPitch(player.pitch);
        } else {
            result = 0.0f;
        }
        // Only speed is stored as last_speed; pitch is set back to 1.0 by openFile for each file.
        if (mode == 1) {
            mainActivity.prefs.saveConfig("last_speed", "" + result);
        }
        return result;
    }


    // edge: -2 end back, -1 start back, 1 start forward, 2 end forward
    public static void moveSegmentBoundary(MainActivity mainActivity, int edge, int amount) {
        int index = mainActivity.segmentIndex;
        // With grouped segments the edited segment is the one under the playhead.
        if (mainActivity.abStep > 1) {
            index = mainActivity.binding.waveView.findSegmentIndex(mainActivity.player.getPosition());
        }
        WaveView waveView = mainActivity.binding.waveView;
        boolean moved = false;
        // An index past the list leaves moved false and shows the refusal message.
        if (index < waveView.segments.size()) {
            moved = true;
            // amount 0 selects the default 150 ms step; the guard is 1.5 steps, e.g. 225 ms.
            int step = amount != 0 ? amount : 150;
            double guard = step * 1.5d;
            int oldMarker = -1;
            int newMarker = -1;
            if (edge == -2) {
                // The end moves back only while the segment keeps at least the guard length: start
                // 1000 and end 1200 with guard 225 are refused.
                if (waveView.segments.get(index).endTime - guard < waveView.segments.get(index).startTime) {
                    moved = false;
                } else {
                    oldMarker = waveView.segments.get(index).endTime / waveView.msPerSample;
                    waveView.segments.get(index).endTime -= step;
                    newMarker = waveView.segments.get(index).endTime / waveView.msPerSample;
                }
            } else if (edge == -1) {
                // The first segment's start cannot move closer than the guard to 0.
                if (index == 0) {
                    if (waveView.segments.get(index).startTime - guard < 0.0d) {
                        moved = false;
                    }
                } else {
                    int prev = index - 1;
                    if (waveView.segments.get(index).startTime - guard < waveView.segments.get(prev).endTime) {
                        // only shrink the step when a real gap to the previous segment is left
                        if (amount == 0 || !(waveView.segments.get(index).startTime - waveView.segments.get(prev).endTime > guard * 0.3d)) {
                            moved = false;
                        } else {
                            // The step shrinks to stop 100 ms short of the previous segment:
                            // amount 1000, start 5000 and previous end 4000 give step 900 and a
                            // new start of 4100.
                            step = waveView.segments.get(index).startTime - waveView.segments.get(prev).endTime - 100;
                        }
                    }
                }
                if (moved) {
                    oldMarker = waveView.segments.get(index).startTime / waveView.msPerSample;
                    waveView.segments.get(index).startTime -= step;
                    newMarker = waveView.segments.get(index).startTime / waveView.msPerSample;
                }
            } else if (edge == 1) {
                if (waveView.segments.get(index).startTime + guard > waveView.segments.get(index).endTime) {
                    moved = false;
                } else {
                    oldMarker = waveView.segments.get(index).startTime / waveView.msPerSample;
                    waveView.segments.get(index).startTime += step;
                    newMarker = waveView.segments.get(index).startTime / waveView.msPerSample;
                }
            } else if (edge == 2) {
                // The last segment's end cannot move closer than the guard to the file end.
                if (index == waveView.segments.size() - 1) {
                    if (waveView.segments.get(index).endTime + guard > waveView.getDuration()) {
                        moved = false;
                    }
                } else {
                    int next = index + 1;
                    if (waveView.segments.get(index).endTime + guard > waveView.segments.get(next).startTime) {
                        // only shrink the step when a real gap to the next segment is left
                        if (amount == 0 || !(waveView.segments.get(next).startTime - waveView.segments.get(index).endTime > guard * 0.3d)) {
                            moved = false;
                        } else {
                            // Mirrors the start case: end 4000 and next start 5000 with amount
                            // 1000 give step 900 and a new end of 4900.
                            step = waveView.segments.get(next).startTime - waveView.segments.get(index).endTime - 100;
                        }
                    }
                }
                if (moved) {
                    oldMarker = waveView.segments.get(index).endTime / waveView.msPerSample;
                    waveView.segments.get(index).endTime += step;
                    newMarker = waveView.segments.get(index).endTime / waveView.msPerSample;
                }
            }
            if (moved) {
                // carry the marker over to the boundary's new sample position
                if (oldMarker > 0 && newMarker > 0) {
                    // A boundary at sample 0 is skipped by the check above, so its marker stays in
                    // place.
                    Integer marker = waveView.markers.get(oldMarker);
                    if (marker != null) {
                        waveView.markers.put(newMarker, marker);
                    }
                    waveView.markers.remove(Integer.valueOf(oldMarker));
                }
                waveView.postInvalidate();
                waveView.saveInfo();
            }
        }
        if (moved) {
            // Replays the segment so the new bounds become loopStart and loopEnd at once.
            mainActivity.playCurrentSegment();
        } else {
            Toast.makeText(mainActivity, Constants.messages[11], Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Rebuilds the segments for another breakpoint mode: a cached wave for that mode is loaded if
     * present, otherwise the wave is analysed again, and playback returns to segment 0.
     */
    public static void resetSegments(MainActivity mainActivity, int mode) {
        WaveView waveView = mainActivity.binding.waveView;
        waveView.segments.clear();
        waveView.markers.clear();
        waveView.fileMode = mode;
        if (!waveView.loadWave(waveView.filePath, mode)) {
            waveView.analyzeWave(mode);
        }
        waveView.postInvalidate();
        mainActivity.segmentIndex = 0;
        mainActivity.playCurrentSegment();
        Toast.makeText(mainActivity, "重新选择断点模式", Toast.LENGTH_SHORT).show();
    }


    /**
     * Moves segmentIndex, or playlistIndex in marked-list mode, by count and plays the result; it
     * works only in segment mode (playMode 1) and returns false otherwise.
     */
    public static boolean stepSegment(MainActivity mainActivity, int direction, int count) {
        if (mainActivity.playMode != 1) {
            return false;
        }
        int aBSize = mainActivity.binding.waveView.getABSize();
        // Every step starts the pass count anew.
        mainActivity.repeatCount = 1;
        if (direction == -1) {
            if (mainActivity.playlistMode) {
                mainActivity.playlistIndex += count;
                // Going back past the start wraps to the last entry, e.g. index 0 with count -1
                // becomes size-1.
                if (mainActivity.playlistIndex <= -1) {
                    mainActivity.playlistIndex = mainActivity.segmentList.size() - 1;
                }
            } else {
                mainActivity.segmentIndex += count;
                if (mainActivity.segmentIndex <= -1) {
                    mainActivity.segmentIndex = aBSize - 1;
                }
            }
        } else if (mainActivity.playlistMode) {
            mainActivity.playlistIndex += count;
            if (mainActivity.playlistIndex >= mainActivity.segmentList.size()) {
                mainActivity.playlistIndex = 0;
            }
        } else {
            mainActivity.segmentIndex += count;
            // Going forward past the end wraps to 0.
            if (mainActivity.segmentIndex >= aBSize) {
                mainActivity.segmentIndex = 0;
            }
        }
        if (mainActivity.playlistMode) {
            int focusCurrentSegment = mainActivity.focusCurrentSegment();
            // The seek is skipped when the mark starts at 0 or the list is empty, since
            // focusCurrentSegment returns 0 for both.
            if (focusCurrentSegment > 0) {
                mainActivity.player.seekTo(focusCurrentSegment);
            }
        } else {
            WaveView.ABPair playCurrentSegment = mainActivity.playCurrentSegment();
            mainActivity.player.seekTo(playCurrentSegment.startTime);
            TransientMessage.bind(mainActivity, mainActivity.binding.ctrMaskViewToast).showMessage("" + (mainActivity.segmentIndex + 1) + " / " + aBSize, 1000);
            mainActivity.binding.ctrMaskViewSegInfo.setText("" + (mainActivity.segmentIndex + 1) + " / " + aBSize);
        }
        // The limit for the new range is scaled by its length and loudness.
        mainActivity.adjustSmartRepeat(mainActivity.loopEnd - mainActivity.loopStart);
        return true;
    }


    /**
     * Saves the current breakpoint segment as a marked segment; nothing is done in marked-list
     * mode.
     */
    public static void markSegment(MainActivity mainActivity) {
        int result;
        if (mainActivity.playlistMode) {
            return;
        }
        WaveView.ABPair aBPair = mainActivity.binding.waveView.getABPair(mainActivity.segmentIndex);
        if (aBPair != null) {
            PlayDataManager playDataManager = mainActivity.prefs;
            String path = mainActivity.filePath;
            int start = aBPair.startTime;
            int end = aBPair.endTime;
            // The file's marks are read again from storage before the new one is compared and
            // added.
            playDataManager.markSegments = playDataManager.loadMarkSegments(path);
            if (playDataManager.markSegments == null) {
                playDataManager.markSegments = new LinkedList<>();
            }
            if (playDataManager.markFiles == null) {
                try {
                    // The list of files having marks is read once through openFileListInput; any
                    // failure leaves it null and an empty list is used.
                    try (ObjectInputStream objectInputStream = openFileListInput(new FileInputStream(AppUtils.createExternalDirectories("mark_seg") + "/mark_files.txt"))) {
                        playDataManager.markFiles = (LinkedList) objectInputStream.readObject();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (playDataManager.markFiles == null) {
                    playDataManager.markFiles = new LinkedList<>();
                }
            }
            // Each path appears once in markFiles, which is saved only when a path is added.
            if (!playDataManager.markFiles.contains(path)) {
                playDataManager.markFiles.add(path);
                playDataManager.saveMarkFiles();
            }
            // -1 when an existing mark already covers the segment
            Iterator<PlayDataManager.MarkSegment> it = playDataManager.markSegments.iterator();
            while (true) {
                if (it.hasNext()) {
                    PlayDataManager.MarkSegment next = it.next();
                    // An existing mark that fully covers the segment refuses the new one with
                    // result -1.
                    if (next.start <= start && next.end >= end) {
                        result = -1;
                        break;
                    }
                } else {
                    playDataManager.markSegments.add(new PlayDataManager.MarkSegment(start, end));
                    // Marks are kept sorted with EntryComparator after each add before they are
                    // saved.
                    playDataManager.markSegments.sort(new EntryComparator());
                    result = playDataManager.saveMarkSegments(path);
                    break;
                }
            }
            // 0 means saved: the marks are reloaded and the label and repeat limit updated; other
            // non -1 results end silently.
            if (result == 0) {
                mainActivity.segmentList = mainActivity.prefs.loadMarkSegments(mainActivity.filePath);
                mainActivity.updateSegmentLabel((aBPair.startTime + aBPair.endTime) / 2, 1);
                return;
            } else if (result != -1) {
                return;
            } else {
                Toast.makeText(mainActivity, Constants.messages[33], Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Reached when getABPair returned null for segmentIndex.
        Toast.makeText(mainActivity, Constants.messages[32], Toast.LENGTH_SHORT).show();
    }


    /**
     * Wraps the stream so resolveClass accepts only LinkedList and String; any other class in the
     * stream throws InvalidClassException to the caller.
     */
    private static ObjectInputStream openFileListInput(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!name.equals(LinkedList.class.getName()) && !name.equals(String.class.getName())) {
                    throw new InvalidClassException(name, "Unexpected class in file list");
                }
                return super.resolveClass(desc);
            }
        };
    }


    /**
     * Deletes the segment under edit, keeping at least one segment, and plays whichever segment
     * now holds its index.
     */
    public static void removeSegment(MainActivity mainActivity) {
        int removed;
        int position = mainActivity.player.getPosition();
        int index = mainActivity.segmentIndex;
        if (mainActivity.abStep > 1) {
            index = mainActivity.binding.waveView.findSegmentIndex(position);
        }
        WaveView waveView = mainActivity.binding.waveView;
        if (index >= 0 && waveView.segments.size() > 1 && index < waveView.segments.size()) {
            int startKey = waveView.segments.get(index).startTime / waveView.msPerSample;
            int endKey = waveView.segments.get(index).endTime / waveView.msPerSample;
            waveView.segments.remove(index);
            // toggleMarker is applied to both boundary keys of the removed segment.
            waveView.toggleMarker(startKey);
            waveView.toggleMarker(endKey);
            waveView.saveInfo();
            removed = 1;
        } else {
            removed = 0;
        }
        if (removed != 0) {
            WaveView.ABPair playCurrentSegment = mainActivity.playCurrentSegment();
            mainActivity.repeatCount = 1;
            // The player seeks to the start of the segment that now holds the index.
            mainActivity.player.seekTo(playCurrentSegment.startTime);
            return;
        }
        Toast.makeText(mainActivity, Constants.messages[18], Toast.LENGTH_SHORT).show();
    }


    /**
     * On API 30 and later, without all-files access, shows a message and opens the system page
     * where the user can grant it.
     */
    public static void requestStorageAccess(MainActivity mainActivity) {
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            Toast.makeText(mainActivity, Constants.messages[0], Toast.LENGTH_LONG).show();
            mainActivity.startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
        }
    }


    /**
     * Moves the playhead by offset ms, clamped to the file: at 58000 of 60000 a +5000 seek lands
     * on 60000.
     */
    public static void seekBy(MainActivity mainActivity, int offset) {
        int position = mainActivity.player.getPosition();
        int duration = mainActivity.duration;
        if (position + offset > duration) {
            offset = duration - position;
        }
        if (position + offset < 0) {
            offset = -position;
        }
        int target = position + offset;
        TimelineView timelineView = mainActivity.binding.waveView;
        long time = target;
        // The waveform cursor moves at once, before the player seek completes.
        timelineView.setCurrentTime(time);
        mainActivity.binding.waveView.postInvalidate();
        mainActivity.player.seekToMillis(time);
    }


    // scales the repeat limit by segment length and how much of it is above the average level
    public final void adjustSmartRepeat(int length) {
        int percent;
        WaveView waveView = this.binding.waveView;
        int start = this.loopStart;
        int end = this.loopEnd;
        int msPerSample = waveView.msPerSample;
        // Sample keys are ms / msPerSample; values from the start key up to endKey-2 are summed.
        int key = start / msPerSample;
        int endKey = end / msPerSample;
        int lastKey = endKey - 1;
        int sum = 0;
        while (key < lastKey && key < waveView.samples.size()) {
            sum += waveView.samples.get(key).intValue();
            key++;
        }
        // The count takes both ends in: start 1000 and end 3000 at 20 ms per sample give keys
        // 50..150 and 101 samples.
        int sampleCount = (endKey - (start / waveView.msPerSample)) + 1;
        int average = sum / sampleCount;
        int loudCount = 0;
        for (int k = start / waveView.msPerSample; k < lastKey && k < waveView.samples.size(); k++) {
            if (average < waveView.samples.get(k).byteValue()) {
                loudCount++;
            }
        }
        // Share of the summed samples lying above the average, as a whole percent.
        int loudPercent = (loudCount * 100) / sampleCount;
        // When smart_repeat_cnt is off the limit stays as set.
        if (this.prefs.getConfigInt("smart_repeat_cnt", 0) == 0) {
            return;
        }
        int smartLess = this.prefs.getConfigInt("smart_less", 0);
        int smartMore = this.prefs.getConfigInt("smart_more", 0);
        if (length < 3000) {
            if (smartLess == 0) {
                return;
            }
            // Below 3 s the limit scales with length, and quiet segments lose more: 1500 ms at 30
            // percent loud gives 50 - 20*1.5 = 20 percent.
            percent = (length * 100) / 3000;
            if (loudPercent < 36) {
                percent = (int) (percent - ((50 - loudPercent) * 1.5d));
            }
        } else if (length > 4500) {
            if (smartMore == 0) {
                return;
            }
            // Above 4.5 s the limit scales against 4 s: 6000 ms gives 150 percent, a quiet segment
            // (under 36) gets 40, and 60 percent loud adds 20 for 170.
            percent = (length * 100) / 4000;
            if (loudPercent < 36) {
                percent = 40;
            } else if (loudPercent > 50 && loudPercent < 75) {
                percent += (loudPercent - 50) * 2;
            }
        } else {
            // Between 3 and 4.5 s the limit is left as it is.
            percent = 100;
        }
        int limit = (percent * this.repeatLimit) / 100;
        this.repeatLimit = limit;
        // The result never goes below 3: limit 10 at 20 percent gives 2, which becomes 3.
        if (limit <= 2) {
            this.repeatLimit = 3;
        }
    }


    public final void setSegmentMode(boolean mode) {

        if (mode) { //设置为分段模式
            binding.waveLayout.setVisibility(View.INVISIBLE);
            binding.playControlLayout.setVisibility(View.INVISIBLE);
            binding.segmentControlLayout.setVisibility(View.INVISIBLE);
            binding.panelLyricContent.setVisibility(View.VISIBLE); // 显示全部分段信息
            RecyclerView mRecycleView = binding.rvLyricContent;
            if (lyricAdapter == null) {
                Context context = getApplicationContext();
                lyricAdapter = new LyricContentAdapter(context);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                mRecycleView.setLayoutManager(layoutManager);
                mRecycleView.setAdapter(lyricAdapter);
            }
            // A null parse result returns with the panel already shown and the adapter left
            // unchanged.
            LyricParser.LyricResult mLyricResult = LyricParser.parse(filePath);
            if (mLyricResult == null) {
                return;
            }
            lyricAdapter.items.clear();
            lyricAdapter.notifyDataSetChanged();
            // Each lyric line becomes one row with its text and a subtitle of its one-based number
            // and time range.
            for (int i = 0; i < mLyricResult.lines.size(); i++) {
                Lyrics.LyricLine line = (Lyrics.LyricLine) mLyricResult.lines.get(i);
                LyricContentAdapter.LyricItem item = new LyricContentAdapter.LyricItem(line.text);
                item.subtitle = (i + 1) + ".  " + AppUtils.formatTime(line.startTime, 1)
                        + "-" + AppUtils.formatTime(line.endTime, 1);
                lyricAdapter.items.add(item);
            }
            mRecycleView.scrollToPosition(segmentIndex + 1);
            lyricAdapter.setSelectedPosition(segmentIndex);

            lyricAdapter.listener = new LyricContentAdapter.LyricItemListener() {
                @Override
                public void onSeek(int position) {
                    // A tapped row is turned into a relative step: at segment 2, row 5 moves 3
                    // forward.
                    int targetPosition = position - segmentIndex;
                    if (targetPosition == 0) return;
                    stepSegment(MainActivity.this, targetPosition, targetPosition);
                    binding.rvLyricContent.scrollToPosition(segmentIndex + 1);
                }

                @Override
                public void onDismiss() {

                }
            };

        } else {
            // Leaving the panel shows segmentControlLayout in A-B mode, and the waveform and play
            // controls in the other modes.
            if (playMode == 2) {
                binding.segmentControlLayout.setVisibility(View.VISIBLE);
            } else {
                binding.waveLayout.setVisibility(View.VISIBLE);
                binding.playControlLayout.setVisibility(View.VISIBLE);
            }
            binding.panelLyricContent.setVisibility(View.INVISIBLE);
        }
    }


    public final void openFile(String selectedFilePath, int sendType) {
        Log.d("12345", "onFileReady: " + selectedFilePath + " from " + sendType);
        int lastPauseTime;
        // The position is remembered when the old file was playing or paused (state 4), so it can
        // be stored as that file's resume point.
        if (player.isPlaying()) {
            lastPauseTime = player.getPosition();
            pausePlayback();
            player.stop();
            player.reset();
            binding.btnPlay.setVisibility(View.VISIBLE);
            binding.btnPause.setVisibility(View.INVISIBLE);

        } else {
            if (player.state == 4) { // 暂停状态
                lastPauseTime = player.getPosition();
                player.stop();
            } else {
                lastPauseTime = -1;
            }
            player.reset();
        }
        // A non-zero sendType replaces the MediaPlayer, and initPlayerCallbacks attaches the
        // surface and listeners to the new one; startup passes 0 and keeps the existing player.
        if (sendType != 0) {
            player.player.release();
            player.player = new MediaPlayer();
            player.player.reset();
            initPlayerCallbacks();
        }

        // filePath still names the previous file here, so its resume point is saved before it is
        // replaced.
        if (lastPauseTime > 0 && filePath != null) {
            prefs.setLastPlayValue("last_cur_pos", "" + lastPauseTime);
            PlayDataManager.WaveExtra waveExtraCallBack = new PlayDataManager.WaveExtra();
            waveExtraCallBack.lastPos = lastPauseTime;
            prefs.saveWaveExtra(filePath, waveExtraCallBack);
        }
        binding.videoViewFrame.setVisibility(View.INVISIBLE);
        binding.videoViewFrame.setVisibility(View.VISIBLE);
        // 从播放历史里读取，每个文件对应自己的设置
        PlayDataManager.WaveExtra waveExtra = prefs.getWaveExtra(selectedFilePath);
        // A repeat count stored for this file overrides the global default (50).
        if (waveExtra != null && waveExtra.repeatCnt > 0) {
            segmentRepeatCount = waveExtra.repeatCnt;
        } else {
            segmentRepeatCount = prefs.getConfigInt("last_repeat_cnt_setting", 50);
        }

        int lastPos = 0;
        if (waveExtra != null && waveExtra.lastPos > 0) {
            lastPos = waveExtra.lastPos;
        }

        // 添加到最近列表
        // Removing before adding keeps each path once and moves a reopened file to the end of the
        // list.
        if (prefs.recentFiles.contains(selectedFilePath)) {
            prefs.recentFiles.remove(selectedFilePath);
        }
        prefs.recentFiles.add(selectedFilePath);
        // 保存播放历史
        try {
            // The recent list is written to two folders, each as a serialized object; an exception
            // from either is logged and the open continues.
            FileOutputStream fos = new FileOutputStream(AppUtils.createExternalDirectories("filelist") + "/recent.txt");
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(prefs.recentFiles);
            oos.close();
            String folderPath = AppUtils.getSuperPlayerDir("filelist");

            FileOutputStream fos2 = new FileOutputStream(folderPath + "/recent.txt");
            ObjectOutputStream oos2 = new ObjectOutputStream(fos2);
            oos2.writeObject(prefs.recentFiles);
            oos2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        prefs.setLastPlayValue("last_file", selectedFilePath);


        // 设置数据源
        if (player.state != 0) {
            Log.w("12345", "setDataSource not in StateIdle: " + player.state);
        } else {
            try {
                player.player.setDataSource(selectedFilePath);
                Log.d("12345", "setDataSource:" + selectedFilePath);
                player.state = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only a log when the state is neither 5 (stopped) nor 1 (initialised); prepare runs
        // regardless.
        if (player.state != 5 && player.state != 1) {
            Log.d("12345", "prepare not in StateStopped or StateInit: " + player.state);
        }

        boolean isPrepared;
        try {
            // prepare runs on the calling thread and waits until the file is ready or fails.
            player.player.prepare();
            Log.d("12345", "prepare");
            player.state = 2;
            isPrepared = true;

        } catch (Exception e) {

            Log.d("12345", "prepare error: " + e.toString());
            e.printStackTrace();
            isPrepared = false;
        }
        // On failure the controls stay disabled and filePath keeps the previous path.
        if (!isPrepared) {
            player.stop();
            player.reset();
            setControlsEnabled(false);
            Toast.makeText(this, Constants.texts[10], Toast.LENGTH_SHORT).show();
            return;
        }
        setControlsEnabled(true);
        // filePath is replaced only here, after prepare succeeded.
        filePath = selectedFilePath;
        duration = player.player.getDuration();//获取时长
        prefs.setLastPlayValue("file_duration", "" + duration);
        binding.seekBar.setMax(duration);
        // This also resets the loop to the whole file. The A/B block below may narrow it again.
        binding.textTimeTotal.setText(AppUtils.formatTime(loopEnd = duration, 1));
        loopStart = 0;
        fileNameView.setText(new File(filePath).getName());
        binding.btnPlay.setVisibility(View.VISIBLE);
        binding.btnPause.setVisibility(View.INVISIBLE);
        segmentIndex = 0;
        repeatCount = 1;
        // 加载已保存的分段数据
        segmentList = prefs.loadMarkSegments(filePath);

        // A file without marks cannot stay in marked-list mode, so the mode and its switch are
        // turned off.
        if (segmentList == null || segmentList.size() == 0) {
            playlistMode = false;
            binding.switchPlayMark.setChecked(false);
        }

        // last_speed carries over between files; an unparsable value keeps 1.0, and pitch is reset
        // to 1.0 for every file.
        double lastSpeed = 1.0;
        String lastSpeedStr = prefs.getConfig("last_speed");
        if (lastSpeedStr != null && lastSpeedStr.length() > 0) {
            try {
                lastSpeed = Double.parseDouble(lastSpeedStr);
            } catch (NumberFormatException ignore) {
                ignore.printStackTrace();
            }
        }
        player.setSpeed((float) lastSpeed);
        player.setPitch(1.0f);
        // Touch handlers for the video frame and lyric mask are created anew for each opened file.
        binding.videoViewFrame.setOnTouchListener(new LongPressTouchListener(new MainSeekListener(this)));
        binding.lyricMaskView.setOnTouchListener(new LongPressTouchListener(new MainLayoutDragListener(this)));

        PlayDataManager.PlayStats todayStats = prefs.getDailySnapshot(filePath);
        int today = todayStats.todayDuration;
        int total = todayStats.totalDuration;
        binding.playInfo.setText(Constants.texts[6] + AppUtils.formatTime(today * 1000L, 0) + Constants.texts[7] + AppUtils.formatTime(total * 1000L, 0));

        PlayerNotification.getInstance(getApplicationContext()).updateMarkState(false);
        // 判断文件类型决定显示方式
        if (AppUtils.isAudioFile(selectedFilePath)) {
            binding.videoViewFrame.setVisibility(View.INVISIBLE);
            binding.videoViewFrame.setVisibility(View.INVISIBLE);
        } else {
            binding.videoViewFrame.setVisibility(View.VISIBLE);
        }

        boolean hasLyric = false;
        // A .lrc and then a .srt with the same base name are tried; when both exist the .srt is
        // loaded last and wins.
        String lyricsPath = AppUtils.replaceExtension(selectedFilePath, "lrc");
        // 尝试加载歌词文件
        File lyricFile = new File(lyricsPath);
        if (lyricFile.exists()) {
            binding.textLyricView.loadLrc(lyricFile.getPath());
            lastMediaPath = lyricFile.getPath();
            hasLyric = true;
        }

        String subFilePath = AppUtils.replaceExtension(selectedFilePath, "srt");
        lyricFile = new File(subFilePath);
        if (lyricFile.exists()) {
            binding.textLyricView.loadLrc(lyricFile.getPath());
            lastMediaPath = lyricFile.getPath();
            hasLyric = true;
        }
        if (!hasLyric) {
            binding.textLyricView.loadLrc(null);
            lyricState = 0;
        } else {
            lyricState = 1;
        }

        if (sendType != 0) {
            // Only non-zero send types queue DelayedPlaybackTask with 1000 on the UI thread; a
            // startup open does not.
            runOnUiThread(new DelayedPlaybackTask(this, 1000));
        }
        int waveLyricState;
        // The breakpoint mode is the file's saved segGenType, or lyricState when none is saved.
        if (waveExtra == null || (waveLyricState = waveExtra.segGenType) == -1) {
            waveLyricState = lyricState;
        }
        WaveView waveView = binding.waveView;
        // All waveform data of the previous file is cleared before the cached wave of this one is
        // loaded.
        waveView.samples.clear();
        waveView.barHeights.clear();
        waveView.segments.clear();
        waveView.markers.clear();
        waveView.aveSegments.clear();
        binding.waveView.loadWave(filePath, waveLyricState);
        // LoadCallback carries the resume position lastPos to the decode thread.
        Callback callback = new LoadCallback(this, lastPos);
        // 后台加载线程
        if (autoDecode) {
            File audioFile = new File(selectedFilePath);
            if (!audioFile.exists()) {
                // A missing file throws out of openFile; the startup call in onCreate catches it.
                throw new RuntimeException(audioFile.getAbsolutePath() + Constants.texts[23]);
            }
            // 在后台线程处理解码
            new Thread(new LoadAudioRunnable(this, audioFile, waveLyricState, callback)).start();
        }

        // Saved A/B points are restored only in A-B mode, where the range otherwise covers the
        // whole file.
        boolean isABState = binding.switchPlayMode.isChecked();
        if (isABState) {
            if (waveExtra != null && waveExtra.loopPointA >= 0 && waveExtra.loopPointB > 0) {
                loopStart = waveExtra.loopPointA;
                loopEnd = waveExtra.loopPointB;
                setRepeatBound(-1, loopStart);
                setRepeatBound(1, loopEnd);
                binding.segDurationInfo.setText("该段时长:" + AppUtils.formatTime(loopEnd - loopStart, 0));
                player.seekToMillis(loopStart);
            } else {
                loopStart = 0;
                loopEnd = duration;
            }
            binding.waveView.setRepeatPosA(loopStart);
            binding.waveView.setRepeatPosB(loopEnd);
        }
        // The seek bar markers are set in every mode from the range as it stands now.
        binding.seekBar.setMarker(0, loopStart, "A");
        binding.seekBar.setMarker(1, loopEnd, "B");

        // The lyric list panel opens only with a lyric present and its switch on; otherwise the
        // switch is turned off.
        if (lyricState == 1 && binding.switchLyricMode.isChecked()) {
            // 分段模式
            setSegmentMode(true);
        } else {
            setSegmentMode(false);
            binding.switchLyricMode.setChecked(false);
        }

        View hoverView = ((ActionBarEx) findViewById(R.id.main_abc)).getView(R.id.btn_show_album);
        prefs.setLastPlayValue("last_play_file_from", "" + playSource);
        // An album track records its album and index and updates the album's lastFile when the
        // album exists in the loaded map.
        if (playSource == 2) {
            prefs.setLastPlayValue("last_album_name", "" + albumName);
            prefs.setLastPlayValue("last_play_album_index", "" + albumIndex);
            // 确保专辑数据已加载
            prefs.ensureAlbumsLoaded();
            // 更新专辑数据
            // lastFile is updated and saved only when the album already exists in the loaded map.
            if (prefs.albums != null && prefs.albums.containsKey(albumName)) {
                prefs.albums.get(albumName).lastFile = filePath;
                // 保存到文件
                prefs.saveAlbums();
            }
            // The album button is shown with the rotate animation only for album playback and
            // hidden otherwise.
            hoverView.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
            if (anim != null) {
                hoverView.startAnimation(anim);
            }
        } else {

            hoverView.clearAnimation();
            hoverView.setVisibility(View.GONE);
        }

        if (lyricState == 0) {
            binding.lyricStripView.setVisibility(View.INVISIBLE);
        } else {
            if (!lyricHidden)
                binding.lyricStripView.setVisibility(View.VISIBLE);
            // Lyric text size comes from last_lyric_text_size, default 15.
            int textSize = PlayDataManager.getInstance().getLastPlayInt("last_lyric_text_size", 15);
            binding.lyricStripView.setTextSize(textSize);
        }

        if (segmentSettingMenu != null) {
            segmentSettingMenu.selectedIndex = -1;
        }
    }


    public final void pausePlayback() {
        player.player.pause();
        // State 4 marks paused; openFile reads it to keep the resume position of a paused file.
        player.state = 4;
        Log.d("12345", "pause");
        binding.btnPlay.setVisibility(View.VISIBLE);
        binding.btnPause.setVisibility(View.INVISIBLE);

        // Clears every pending message and callback on the main handler, including message 1.
        handler.removeCallbacksAndMessages(null);
        PlayerNotification.getInstance(this).updatePlayback(false, filePath);
        if (playerConnection != null) {
            PlayerService.PlayerBinder binder = playerBinder;
            binder.playing = false;
            // The playback service thread is asked to stop through its flag and an interrupt
            // before the service is unbound.
            if (!binder.playThread.isInterrupted()) {
                binder.playThread.interrupt();
            }
            try {
                // Unbinding can throw, e.g. when the service is not bound; the exception is
                // logged.
                unbindService(playerConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mediaCallback != null) {
            // The repeat service is stopped the same way, but only when mediaCallback is set.
            RepeatService.RepeatServiceBinder binder = repeatBinder;
            binder.stopped = true;
            if (!binder.checkThread.isInterrupted()) {
                binder.checkThread.interrupt();
            }
            try {
                unbindService(mediaCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public final WaveView.ABPair playCurrentSegment() {
        abEnabled = true;
        abMode = true;
        // The label shows the total time of all segments, not just the current one.
        int allSegTime = binding.waveView.getAllSegTime();
        binding.segDurationInfo.setText("总段时长:" + AppUtils.formatTime(allSegTime, 0));
        binding.ctrMaskViewSegInfo.setText("" + (segmentIndex + 1) + " / " + binding.waveView.getABSize());
        binding.rvLyricContent.scrollToPosition(segmentIndex + 1);

        if (lyricAdapter != null)
            lyricAdapter.setSelectedPosition(segmentIndex);
        // 通知通知栏更新

        Intent playIntent = new Intent("play_segment_index");
        playIntent.putExtra("extra_play_segment_index", segmentIndex);
        sendBroadcast(playIntent);

        int groupSize = abStep;
        WaveView.ABPair abPair;
        if (groupSize > 1) {
            // 把从当前段起的多段合并为一个播放范围
            WaveView view = binding.waveView;
            int startIndex = segmentIndex;
            // Groups abStep segments into one range: abStep 3 at index 8 with 10 segments is
            // clamped to segments 8..9.
            if (view.segments.size() > startIndex && groupSize > 0) {
                int end = groupSize + startIndex - 1;
                if (end >= view.segments.size()) end = view.segments.size() - 1;
                view.loopStart = view.segments.get(startIndex).startTime;
                view.loopEnd = view.segments.get(end).endTime;
                abPair = new WaveView.ABPair(view.loopStart, view.loopEnd);
            } else {
                abPair = null;
            }
        } else {
            abPair = binding.waveView.getABPair(segmentIndex);
        }
        if (abPair != null) {
            this.setRepeatBound(-1, abPair.startTime);
            this.setRepeatBound(1, abPair.endTime);
            // Updating the label at the midpoint also recomputes repeatLimit for marked or
            // unmarked segments.
            updateSegmentLabel((abPair.startTime + abPair.endTime) / 2, 0);
        } else {
            // Without a segment the whole file is returned and the current bounds are left as they
            // are.
            abPair = new WaveView.ABPair(0, duration);
        }
        return abPair;
    }


    /**
     * 设置首段或尾段时间指针的位置，flag 为 0 时清除两个指针
     *
     * @param flag     -1 首段，1 尾段，0 清除
     * @param position 位置，-1 表示当前播放位置
     */
    public final void setRepeatBound(int flag, int position) {

        // With flag 0 the position argument is ignored.
        if (flag != 0) {
            // 如果位置为 -1，则使用当前播放位置
            if (position == -1) {
                position = player.getPosition();
            }
            // The bound is clamped to 0..duration, e.g. -3000 becomes 0.
            if (position < 0) {
                position = 0;
            } else if (position > duration) {
                position = duration;
            }
        }

        if (flag == -1) { // 左指针，首段
            loopStart = position;
            abEnabled = true;
            binding.seekBar.setMarker(0, position, "A");
            binding.waveView.setRepeatPosA(loopStart);
        } else if (flag == 1) { // 右指针，尾段
            loopEnd = position;
            abEnabled = true;
            binding.seekBar.setMarker(1, position, "B");
            binding.waveView.setRepeatPosB(loopEnd);
        } else if (flag == 0) { // 清除两个指针
            loopStart = 0;
            loopEnd = duration;
            binding.waveView.setRepeatPosA(0);
            binding.waveView.setRepeatPosB(loopEnd);
            binding.seekBar.setMarker(0, loopStart, "A");
            binding.seekBar.setMarker(1, loopEnd, "B");
        }

        // Only in A-B mode are the points shown as segment length and saved as this file's
        // WaveExtra.
        if (playMode == 2) {
            // 更新段时长显示并保存
            binding.segDurationInfo.setText("该段时长:" + AppUtils.formatTime(loopEnd - loopStart, 0));
            PlayDataManager.WaveExtra waveExtra = new PlayDataManager.WaveExtra();
            waveExtra.loopPointA = loopStart;
            waveExtra.loopPointB = loopEnd;
            prefs.saveWaveExtra(filePath, waveExtra);
        }

    }


    /**
     * Builds the screen, restores the settings and last mode, registers the receivers, starts the
     * report and migration threads and reopens the last file or the sample.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launchState is 0 while this screen exists; onDestroy sets it to 1.
        SuperPlayerApplication.instance.launchState = 0;

        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        ActivityMainBinding viewBinding = null;
        int missingId;

        // look up every required view; the first missing one is reported below
        findViews:
        {
            missingId = R.id.areaAutoPlay;
            ConstraintLayout areaAutoPlay = rootView.findViewById(missingId);
            if (areaAutoPlay == null) break findViews;
            missingId = R.id.areaAutoPlay2;
            ConstraintLayout areaAutoPlay2 = rootView.findViewById(missingId);
            if (areaAutoPlay2 == null) break findViews;
            missingId = R.id.areaCommonPlay;
            LinearLayout areaCommonPlay = rootView.findViewById(missingId);
            if (areaCommonPlay == null) break findViews;
            missingId = R.id.backgroundView;
            if (rootView.findViewById(missingId) == null) break findViews;
            missingId = R.id.btn_A;
            Button btnA = rootView.findViewById(missingId);
            if (btnA == null) break findViews;
            missingId = R.id.btn_ALeft;
            Button btnALeft = rootView.findViewById(missingId);
            if (btnALeft == null) break findViews;
            missingId = R.id.btn_ARight;
            Button btnARight = rootView.findViewById(missingId);
            if (btnARight == null) break findViews;
            missingId = R.id.btn_addDot;
            Button btnAddDot = rootView.findViewById(missingId);
            if (btnAddDot == null) break findViews;
            missingId = R.id.btn_B;
            Button btnB = rootView.findViewById(missingId);
            if (btnB == null) break findViews;
            missingId = R.id.btn_BLeft;
            Button btnBLeft = rootView.findViewById(missingId);
            if (btnBLeft == null) break findViews;
            missingId = R.id.btn_BRight;
            Button btnBRight = rootView.findViewById(missingId);
            if (btnBRight == null) break findViews;
            missingId = R.id.btn_blink_play;
            Button btnBlinkPlay = rootView.findViewById(missingId);
            if (btnBlinkPlay == null) break findViews;
            missingId = R.id.btn_insertDot;
            Button btnInsertDot = rootView.findViewById(missingId);
            if (btnInsertDot == null) break findViews;
            missingId = R.id.btn_left_shift;
            Button btnLeftShift = rootView.findViewById(missingId);
            if (btnLeftShift == null) break findViews;
            missingId = R.id.btn_lyric_expand;
            ImageButton btnLyricExpand = rootView.findViewById(missingId);
            if (btnLyricExpand == null) break findViews;
            missingId = R.id.btn_mark_seg;
            Button btnMarkSeg = rootView.findViewById(missingId);
            if (btnMarkSeg == null) break findViews;
            missingId = R.id.btn_mergeDot;
            Button btnMergeDot = rootView.findViewById(missingId);
            if (btnMergeDot == null) break findViews;
            missingId = R.id.btn_next_seg;
            Button btnNextSeg = rootView.findViewById(missingId);
            if (btnNextSeg == null) break findViews;
            missingId = R.id.btn_part_more;
            Button btnPartMore = rootView.findViewById(missingId);
            if (btnPartMore == null) break findViews;
            missingId = R.id.btn_pause;
            ImageButton btnPause = rootView.findViewById(missingId);
            if (btnPause == null) break findViews;
            missingId = R.id.btn_play;
            ImageButton btnPlay = rootView.findViewById(missingId);
            if (btnPlay == null) break findViews;
            missingId = R.id.btn_prev_seg;
            Button btnPrevSeg = rootView.findViewById(missingId);
            if (btnPrevSeg == null) break findViews;
            missingId = R.id.btn_removeDot;
            Button btnRemoveDot = rootView.findViewById(missingId);
            if (btnRemoveDot == null) break findViews;
            missingId = R.id.btn_reset_ab;
            Button btnResetAb = rootView.findViewById(missingId);
            if (btnResetAb == null) break findViews;
            missingId = R.id.btn_right_shift;
            Button btnRightShift = rootView.findViewById(missingId);
            if (btnRightShift == null) break findViews;
            missingId = R.id.btn_seekBack;
            ImageButton btnSeekBack = rootView.findViewById(missingId);
            if (btnSeekBack == null) break findViews;
            missingId = R.id.btn_seekBack2;
            Button btnSeekBack2 = rootView.findViewById(missingId);
            if (btnSeekBack2 == null) break findViews;
            missingId = R.id.btn_seekForward;
            ImageButton btnSeekForward = rootView.findViewById(missingId);
            if (btnSeekForward == null) break findViews;
            missingId = R.id.btn_seekForward2;
            Button btnSeekForward2 = rootView.findViewById(missingId);
            if (btnSeekForward2 == null) break findViews;
            missingId = R.id.btn_seg_ALeft;
            Button btnSegALeft = rootView.findViewById(missingId);
            if (btnSegALeft == null) break findViews;
            missingId = R.id.btn_seg_ARight;
            Button btnSegARight = rootView.findViewById(missingId);
            if (btnSegARight == null) break findViews;
            missingId = R.id.btn_seg_BLeft;
            Button btnSegBLeft = rootView.findViewById(missingId);
            if (btnSegBLeft == null) break findViews;
            missingId = R.id.btn_seg_BRight;
            Button btnSegBRight = rootView.findViewById(missingId);
            if (btnSegBRight == null) break findViews;
            missingId = R.id.btn_segMore;
            Button btnSegMore = rootView.findViewById(missingId);
            if (btnSegMore == null) break findViews;
            missingId = R.id.btn_setting_wave;
            ImageButton btnSettingWave = rootView.findViewById(missingId);
            if (btnSettingWave == null) break findViews;
            missingId = R.id.btn_video_setting;
            ImageButton btnVideoSetting = rootView.findViewById(missingId);
            if (btnVideoSetting == null) break findViews;
            ConstraintLayout root = (ConstraintLayout) rootView;
            missingId = R.id.ctrMaskViewSegInfo;
            TextView ctrMaskViewSegInfo = rootView.findViewById(missingId);
            if (ctrMaskViewSegInfo == null) break findViews;
            missingId = R.id.ctrMaskViewToast;
            TextView ctrMaskViewToast = rootView.findViewById(missingId);
            if (ctrMaskViewToast == null) break findViews;
            missingId = R.id.lyricMaskView;
            TextView lyricMaskView = rootView.findViewById(missingId);
            if (lyricMaskView == null) break findViews;
            missingId = R.id.lyricStripView;
            TextView lyricStripView = rootView.findViewById(missingId);
            if (lyricStripView == null) break findViews;
            missingId = R.id.main_abc;
            if ((ActionBarEx) rootView.findViewById(missingId) == null) break findViews;
            missingId = R.id.panel_control;
            if ((ConstraintLayout) rootView.findViewById(missingId) == null) break findViews;
            missingId = R.id.panel_control_video;
            ConstraintLayout panelControlVideo = rootView.findViewById(missingId);
            if (panelControlVideo == null) break findViews;
            missingId = R.id.panel_file_info;
            if ((ConstraintLayout) rootView.findViewById(missingId) == null) break findViews;
            missingId = R.id.panel_lyric_content;
            ConstraintLayout panelLyricContent = rootView.findViewById(missingId);
            if (panelLyricContent == null) break findViews;
            missingId = R.id.panel_seek_bar;
            if ((ConstraintLayout) rootView.findViewById(missingId) == null) break findViews;
            missingId = R.id.playInfo;
            TextView playInfo = rootView.findViewById(missingId);
            if (playInfo == null) break findViews;
            missingId = R.id.rv_lyric_content;
            RecyclerView rvLyricContent = rootView.findViewById(missingId);
            if (rvLyricContent == null) break findViews;
            missingId = R.id.seekBar;
            SeekBarWithText seekBar = rootView.findViewById(missingId);
            if (seekBar == null) break findViews;
            missingId = R.id.segDurationInfo;
            TextView segDurationInfo = rootView.findViewById(missingId);
            if (segDurationInfo == null) break findViews;
            missingId = R.id.switchLyricMode;
            Switch switchLyricMode = rootView.findViewById(missingId);
            if (switchLyricMode == null) break findViews;
            missingId = R.id.switchPlayMark;
            Switch switchPlayMark = rootView.findViewById(missingId);
            if (switchPlayMark == null) break findViews;
            missingId = R.id.switchPlayMode;
            Switch switchPlayMode = rootView.findViewById(missingId);
            if (switchPlayMode == null) break findViews;
            missingId = R.id.textLyricView;
            LyricView textLyricView = rootView.findViewById(missingId);
            if (textLyricView == null) break findViews;
            missingId = R.id.textRepeatInfo;
            TextView textRepeatInfo = rootView.findViewById(missingId);
            if (textRepeatInfo == null) break findViews;
            missingId = R.id.textSpeedInfo;
            Button textSpeedInfo = rootView.findViewById(missingId);
            if (textSpeedInfo == null) break findViews;
            missingId = R.id.textTimeStart;
            TextView textTimeStart = rootView.findViewById(missingId);
            if (textTimeStart == null) break findViews;
            missingId = R.id.textTimeTotal;
            TextView textTimeTotal = rootView.findViewById(missingId);
            if (textTimeTotal == null) break findViews;
            missingId = R.id.videoView;
            SurfaceView videoView = rootView.findViewById(missingId);
            if (videoView == null) break findViews;
            missingId = R.id.videoViewFrame;
            ConstraintLayout videoViewFrame = rootView.findViewById(missingId);
            if (videoViewFrame == null) break findViews;
            missingId = R.id.waveView;
            WaveView waveView = rootView.findViewById(missingId);
            if (waveView == null) break findViews;

            // Arguments are positional, so their order must match ActivityMainBinding's
            // constructor.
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

        // A missing view leaves the binding null, and the exception names the first missing id.
        if (viewBinding == null) {
            String resourceName = rootView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        binding = viewBinding;
        setContentView(binding.root);

        // configuration manager
        player = PlayerController.getInstance();
        prefs = PlayDataManager.getInstance();

        // Limit and base count start equal; updateSegmentLabel and adjustSmartRepeat then move the
        // limit.
        repeatLimit = segmentRepeatCount = prefs.getConfigInt("last_repeat_cnt_setting", 50);
        markSegRepeatMuch = prefs.getConfigInt("mark_seg_repeat_much", 10);
        abStep = prefs.getConfigInt("seg_repeat_sequent", 1);

        seekStep = prefs.getConfigInt("last_seek_step", 5000);
        sleepSpan = prefs.getConfigInt("last_sleep_span", 0);
        player.loopMode = sleepSpan;

        playSource = prefs.getLastPlayInt("last_play_file_from", 1);
        albumName = prefs.getLastPlayString("last_album_name");
        albumIndex = prefs.getLastPlayInt("last_play_album_index", 0);
        albumLoop = prefs.getLastPlayInt("last_play_album_mode", 0);

        // expire_time is cleared at every start and written again by the resume report.
        prefs.setLastPlayValue("expire_time", "");

        // The online report runs on its own thread; ExpireTimeCallback hands its result back to
        // this screen.
        OnlineReporter onPlayerCtrl = new OnlineReporter(new ExpireTimeCallback(this));
        Thread reporter = new Thread(new OnlineReportTask(onPlayerCtrl));
        reporter.start();

        // Controls stay disabled until openFile prepares a file.
        setControlsEnabled(false);

        // set phone action receiver
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        headsetReceiver = new HeadsetReceiver();
        // The headset and volume receivers listen for system broadcasts with plain
        // registerReceiver; the app's own actions below use RECEIVER_NOT_EXPORTED, so only this
        // app's broadcasts reach them.
        registerReceiver(headsetReceiver, intentFilter);

        // register file list(file manager) broadcast receiver
        intentFilter = new IntentFilter();
        intentFilter.addAction("FileListAction");
        intentFilter.addAction("RecvScanFile");
        fileListReceiver = new FileListReceiver();
        // The filter also lists RecvScanFile, which FileListReceiver does not act on.
        ContextCompat.registerReceiver(this, fileListReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        intentFilter = new IntentFilter();
        intentFilter.addAction("PlayerInfoAction");
        intentFilter.addAction("PlayerRepeatCheckAction");
        playerInfoReceiver = new PlayerInfoReceiver();
        ContextCompat.registerReceiver(this, playerInfoReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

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
        settingChangeReceiver = new SettingChangeReceiver();
        ContextCompat.registerReceiver(this, settingChangeReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        intentFilter = new IntentFilter();
        intentFilter.addAction("UserDataChanged");
        intentFilter.addAction("CmdExitApp");
        userDataReceiver = new UserDataReceiver();
        ContextCompat.registerReceiver(this, userDataReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        int colorStart = 0xFF3D2A23;
        int colorMid = 0xFF3D2A55;
        int colorEnd = 0xFF3D3A66;
        // Top-to-bottom gradient drawn behind the waveform.
        GradientDrawable waveBkGround = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {colorStart, colorMid, colorEnd });
        binding.waveView.setBackground(waveBkGround);

        binding.waveView.setOnLongClickListener(new NoOpLongClickListener());

        binding.waveView.setTouchEvent(new WaveViewCallbackBinder(this));

        // Called here for the first MediaPlayer; openFile calls it again each time it creates a
        // new one.
        initPlayerCallbacks();

        ControlClickListener onControlClick = new ControlClickListener();
        binding.btnPlay.setOnClickListener(onControlClick);
        binding.btnPause.setOnClickListener(onControlClick);

        binding.btnSeekBack.setOnClickListener(onControlClick);
        binding.btnSeekForward.setOnClickListener(onControlClick);
        binding.btnSeekBack2.setOnClickListener(onControlClick);
        binding.btnSeekForward2.setOnClickListener(onControlClick);

        ActionBarEx specAbex = findViewById(R.id.main_abc);
        // The album button lives in the action bar, not in the binding, so it is looked up by id.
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

        ToolbarClickListener abpListener = new ToolbarClickListener();
        binding.btnSettingWave.setOnClickListener(abpListener);
        binding.btnVideoSetting.setOnClickListener(abpListener);
        binding.btnLyricExpand.setOnClickListener(abpListener);

        BreakpointClickListener segMoreListener = new BreakpointClickListener();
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

        SegmentMenuClickListener onMoreClick = new SegmentMenuClickListener();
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

        ActionBarEx abExt = findViewById(R.id.main_abc);
        abExt.getView(R.id.btn_recent_file).setOnClickListener(new MenuClickListener());
        abExt.getView(R.id.btn_file_list).setOnClickListener(new AllFilesClickListener(this));
        abExt.getView(R.id.btn_file_list).setOnLongClickListener(new FileLongClickListener(this));

        // restore the last repeat mode
        int playMode = prefs.getLastPlayInt("last_repeat_mode", 1);
        // The switch is set to the opposite of the saved mode, and performClick toggles it back
        // while running the full mode setup: saved 2 gives unchecked, then checked, i.e. A-B mode.
        binding.switchPlayMode.setChecked(playMode != 2);
        binding.switchPlayMode.performClick();

        // copy some files to the spec directory
        String sampleAudio = AppUtils.getExternalFilesPath("sample") + "/" + "NCE_Lesson_1.mp3";
        boolean blnSampleChkOK = true;
        // The bundled sample is copied when missing; if it is still missing, it is not offered as
        // the fallback file.
        if (!new File(sampleAudio).exists()) {
            try {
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

        // Old data from the shared superplayer folder is copied on a background thread, once,
        // while the new info folder does not exist.
        if (new File(srcFolder).exists() && !new File(newFolder).exists()) {
            Log.d("123456", "CommonUtil.copyFolder: " + srcFolder);

            FolderCopyTask copyTask = new FolderCopyTask(srcFolder);
            Thread thread = new Thread(copyTask);
            thread.start();
        }

        // Open the last file, Play the last file with the last mode.
        boolean albumPlay = false;
        // An album that cannot be found or is empty falls back to single-file playback with a
        // message.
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
        // The saved album index picks the file, so it has to lie inside albumFiles.
        if (albumPlay)
            path = albumFiles.get(albumIndex);
        // Any exception while reopening is logged and the screen stays up with no file loaded.
        try {
            if (path != null && path.length() > 0) {
                openAndRememberFolder(path);     //  open the origin file
            } else if (blnSampleChkOK) {
                openAndRememberFolder(sampleAudio);
            }
        } catch (Exception e) {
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
        // The notification shows unless last_notify_switch is 0 or it is already shown.
        if (PlayDataManager.getInstance().getLastPlayInt("last_notify_switch", 1) != 0 && !notifier.shown) {
            notifier.show();
        }

        // keep the screen on if set
        // screen_on defaults to 0, so the flag is added only when the setting is exactly 1. It
        // applies to this window only.
        if (prefs != null && prefs.getConfigInt("screen_on", 0) == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    /**
     * Unregisters the receivers, releases the player and clears its shared instance, then starts
     * the offline report and the delayed process exit.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        SuperPlayerApplication.instance.launchState = 1;
        if(headsetReceiver != null) unregisterReceiver(headsetReceiver);
        if(fileListReceiver != null) unregisterReceiver(fileListReceiver);
        if(playerInfoReceiver != null) unregisterReceiver(playerInfoReceiver);
        if(playControlReceiver != null) unregisterReceiver(playControlReceiver);
        if(volumeReceiver != null) unregisterReceiver(volumeReceiver);
        if(settingChangeReceiver != null) unregisterReceiver(settingChangeReceiver);
        if(userDataReceiver != null) unregisterReceiver(userDataReceiver);
        PlayerNotification.getInstance(this).cancel();
        if(player != null){
            if(player.isPlaying()){
                player.stop();
            }
            player.reset();
            player.player.release();
            Log.d("12345","release");
            player.state = 6;  // 已释放
            // Clearing the shared instance makes the next getInstance build a new controller.
            PlayerController.instance = null;
        }
        new Thread(new OfflineRunnable()).start();
        // ExitRunnable kills the process about one second later.
        new Thread(new ExitRunnable()).start();
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // 两秒内再次按返回键才退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press within 2000 ms finishes the screen; otherwise the press is consumed
            // and its time remembered.
            if ((System.currentTimeMillis() - lastBackPressTime) <= 2000) {
                finish();
            } else {
                Toast.makeText(this, Constants.messages[2], Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the storage request; a grant posts message 1 to the main handler.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handler.sendEmptyMessage(1);
            } else {
                Toast.makeText(this, Constants.messages[1], Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Checked means A-B mode (playMode 2), unchecked means segment mode.
     */
    public static boolean isRepeatChecked(MainActivity activity) {
        return activity.binding.switchPlayMode.isChecked();
    }


    /**
     * The decode callback: once the waveform is loaded, the lyric segments are applied at target.
     */
    public static final class LoadCallback implements Callback {
        public final MainActivity activity;
        public final int target;

        public LoadCallback(MainActivity activity, int target) {
            this.activity = activity;
            this.target = target;
        }
    }

    /**
     * The breakpoint menu's callback; owner is the listener that opened the menu.
     */
    public static final class SegmentSettingCallback implements SegmentSettingMenu.SettingCallback {
        /**
         * Listener that opened the breakpoint menu, kept so the callback can reach it.
         */
        public final BreakpointClickListener owner;

        public SegmentSettingCallback(BreakpointClickListener owner) {
            this.owner = owner;
        }
    }

    /**
     * The resume report's task; its reply shows the server's tip on this screen.
     */
    public abstract class TipNotifier implements Runnable {
        /**
         * Gives the anonymous report task access to the enclosing screen.
         */
        public final MainActivity getActivity() {
            return MainActivity.this;
        }

        /**
         * Response callback whose runnables can reach the task and through it the screen.
         */
        public abstract class ToastHost implements ReportApi.ResponseCallback {
            public final TipNotifier getParent() {
                return TipNotifier.this;
            }
        }
    }

    /**
     * Ends the app's process after the player screen is destroyed, once the offline report has
     * had its time.
     */
    public static final class ExitRunnable implements Runnable {
        /**
         * Waits one second, then ends the app's process; an interrupt during the wait cancels the
         * exit.
         */
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * True when a file path is set, i.e. openFile has prepared a file at least once.
     */
    public static boolean hasPlaySource(MainActivity activity) {
        String path = activity.filePath;
        return path != null && path.length() > 0;
    }


    /**
     * Starts playback through DelayedPlaybackTask with 0 on the UI thread.
     */
    public static void postUiTask(MainActivity activity) {
        activity.runOnUiThread(new DelayedPlaybackTask(activity, 0));
    }


    /**
     * Enables or disables the playback controls together; openFile disables them on failure and
     * enables them after prepare.
     */
    public final void setControlsEnabled(boolean yes){
        binding.btnPlay.setEnabled(yes);
        binding.btnPrevSeg.setEnabled(yes);
        binding.btnNextSeg.setEnabled(yes);
        binding.btnSeekBack.setEnabled(yes);
        binding.btnSeekForward.setEnabled(yes);
        binding.btnA.setEnabled(yes);
        binding.btnB.setEnabled(yes);
        binding.btnALeft.setEnabled(yes);
        binding.btnARight.setEnabled(yes);
        binding.btnBLeft.setEnabled(yes);
        binding.btnBRight.setEnabled(yes);
        binding.btnLyricExpand.setEnabled(yes);
        binding.btnLyricExpand.setEnabled(yes);
        binding.btnMarkSeg.setEnabled(yes);
        binding.btnRemoveDot.setEnabled(yes);
        binding.textSpeedInfo.setEnabled(yes);
        binding.textSpeedInfo.setEnabled(yes);
        binding.btnSettingWave.setEnabled(yes);
        binding.btnBlinkPlay.setEnabled(yes);
        binding.btnVideoSetting.setEnabled(yes);
        binding.btnSeekForward2.setEnabled(yes);
        binding.textRepeatInfo.setEnabled(yes);
        binding.switchPlayMark.setEnabled(yes);
        binding.switchPlayMode.setEnabled(yes);
        binding.waveView.setEnabled(yes);
        binding.btnSettingWave.setEnabled(yes);
        binding.btnSettingWave.setEnabled(yes);
        binding.btnMarkSeg.setEnabled(yes);
    }


    /**
     * Attaches a surface callback and player listeners; each call adds another surface callback to
     * the same holder.
     */
    public final void initPlayerCallbacks(){
        binding.videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The video surface is handed to the current MediaPlayer as soon as it exists.
                player.player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d("12345","surfaceChanged: "+format+" "+width+" "+height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        PlayerController.PlayerCallback playerStateListener =  new PlayerController.PlayerCallback() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onCompletion() {
                if(filePath!=null){
                    Log.d("1234567","play onCompletion");
                    // At the end of a file, an album in sequential mode opens the next track;
                    // otherwise player.start() runs again and the pause button shows.
                    if(playSource == 2 && albumLoop == 1){
                        playNextTrack(false);
                    }else{
                        binding.btnPause.setVisibility(View.VISIBLE);
                        binding.btnPlay.setVisibility(View.INVISIBLE);
                        player.start();
                        binding.btnPause.setVisibility(View.VISIBLE);
                        binding.btnPlay.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onError(int what, int extra) {
                Log.d("12345","media onError:"+what+"  "+extra);
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                Log.d("12345","onVideoSizeChanged: "+width+" "+height);
                float fullHeight = 1.0f * binding.videoViewFrame.getHeight();
                ViewGroup.LayoutParams params = binding.videoView.getLayoutParams();
                // The video is scaled to the frame height keeping its aspect ratio: 1920x1080 in a
                // 540 px frame becomes 960 px wide.
                params.width = (int) (width*fullHeight/height);
                params.height = (int) fullHeight;
                binding.videoView.setLayoutParams(params);
            }
        };
        player.setListeners(playerStateListener);
    }


    /**
     * Records the folder of the path as last_file_folder when it changes, then opens the file with
     * sendType 0.
     */
    public final void openAndRememberFolder(String filePath) {
        if(filePath == null) return;
        File file = new File(filePath);
        String folderPath = file.getParent()+File.separator;
        if(!folderPath.equals(title)){
            title = folderPath;
            prefs.setLastPlayValue("last_file_folder",title);
        }
        openFile(filePath,0);
    }


    /**
     * Picks the next album track, replaying each track album_repeat_cnt times, and broadcasts it
     * to FileListReceiver; isFailed skips the replay count.
     */
    public final void playNextTrack(boolean isFailed) {
        int albumRepeat = prefs.getConfigInt("album_repeat_cnt",1);
        boolean breakFlag = false;
        if(!isFailed && albumRepeat > 1){
            if(albumRepeatCounts == null){
                albumRepeatCounts = new HashMap<>();
            }
            // With album_repeat_cnt 3, the first call stores 1 and replays, the second stores 2
            // and replays, the third stores 3 and advances.
            Integer cc = albumRepeatCounts.get(albumIndex);
            if(cc != null){
                albumRepeatCounts.put(albumIndex,cc+1);
                if(cc + 1 >= albumRepeat){
                    albumRepeatCounts.clear();
                    albumIndex ++;
                }
            }else{
                albumRepeatCounts.put(albumIndex,1);
            }
            breakFlag = true;
        }
        if(!breakFlag){
            if(albumRepeatCounts!=null) albumRepeatCounts.clear();
            albumIndex ++;
        }
        // Running past the last track wraps to the first.
        if(albumIndex >= albumFiles.size()){
            albumIndex = 0;
        }
        // When the album has recorded repeat positions, only those tracks are played: the first
        // recorded index from here on, else the first from the start.
        HashMap<Integer,Integer> indexMap = prefs.getRepeatPositions(albumName);
        if(indexMap!=null && indexMap.size()>0){
            // 从当前索引往后找第一个记录过的文件，找不到再从头找
            int availIndex = -1;
            for(int ni=albumIndex;ni<albumFiles.size();ni++){
                if(indexMap.containsKey(ni)){
                    availIndex = ni;
                    break;
                }
            }
            if(availIndex>=0){
                albumIndex = availIndex;
            }else{
                for(int ni=0;ni<albumFiles.size();ni++){
                    if(indexMap.containsKey(ni)){
                        albumIndex = ni;
                        break;
                    }
                }
            }
        }
        Intent intent = new Intent("FileListAction");
        intent.putExtra("play_album",albumName);
        intent.putExtra("play_album_index",albumIndex);
        // FileListReceiver picks this up and opens the track with sendType 1.
        sendBroadcast(intent);
    }


    /**
     * Makes the mark at playlistIndex the repeat range and returns its start, or 0 when no marks
     * exist.
     */
    public final int focusCurrentSegment(){
        abEnabled = true;
        abMode = true;
        if(segmentList!=null && segmentList.size()>0){
            PlayDataManager.MarkSegment ms = segmentList.get(playlistIndex);
            int startPos = ms.start;
            int endPos = ms.end;
            setRepeatBound(-1, startPos);
            setRepeatBound(1, endPos);
            updateSegmentLabel((endPos+startPos)/2, 0);
            return startPos;
        }
        return 0;
    }


    /**
     * Sets the mark button text, repeatLimit and inMarkedSegment from whether pos lies inside a
     * saved mark; cmd matters only when there are no marks.
     */
    public final void updateSegmentLabel(int pos,int cmd){
        boolean exist = false;
        if(segmentList!=null && segmentList.size()!=0){
            for(PlayDataManager.MarkSegment ms: segmentList){
                if(ms.start<=pos && ms.end>=pos){
                    exist = true;
                    break;
                }
            }
            if(exist){
                binding.btnMarkSeg.setText("已收藏 "+segmentList.size()+"\n(长按取消)");
                // Sets the limit the same way as the settings receiver: markSegRepeatMuch in
                // tenths times segmentRepeatCount, for example 20*3/10 = 6.
                repeatLimit = markSegRepeatMuch * segmentRepeatCount /10;
                inMarkedSegment = 1;
            }else{
                binding.btnMarkSeg.setText("收藏段 "+segmentList.size());
                repeatLimit = segmentRepeatCount;
                inMarkedSegment = 0;
            }
            // The notification's mark state follows whether the position is inside a mark.
            PlayerNotification.getInstance(getApplicationContext()).updateMarkState(exist);
        }else{
            binding.btnMarkSeg.setText("收藏段 0");
            repeatLimit = segmentRepeatCount;
            inMarkedSegment = 0;
            // With no marks, only cmd -1 also clears the notification's mark state.
            if(cmd == -1) PlayerNotification.getInstance(getApplicationContext()).updateMarkState(false);
        }
    }


    /**
     * Clears the landscape flag and sends a resume report on a new thread; its reply updates the
     * trial flag and may show a tip.
     */
    @Override
    public final void onResume(){
        super.onResume();
        landscapeOpened = false;
        new Thread(new TipNotifier() {
            @Override
            public void run() {
                try{
                    long ct = System.currentTimeMillis();
                    String lastTickTime = PlayDataManager.getInstance().context
                            .getSharedPreferences("SP_LastNetworkInfo", 0)
                            .getString("last_resume_tick_time", "");
                    //避免频繁发tick
                    if(lastTickTime.length() > 6 && ct - Long.parseLong(lastTickTime) < 5000) return;
                    ReportApi.report("tick", "resume", new ToastHost(){

                        @Override
                        public void onSuccess(int statusCode, String responseBody) {
                            // A non-zero status shows the server's message through
                            // ShowTipToastRunnable on the UI thread.
                            if(statusCode != 0){
                                runOnUiThread(new ShowTipToastRunnable(this,responseBody));
                            }
                            // The expire time is in seconds: a value of 0 or already past sets the
                            // flag, a future one clears it, and a negative one sets it without
                            // being stored.
                            long et = ReportApi.getExpireTime(responseBody);
                            if(et >= 0){
                                prefs.setLastPlayValue("expire_time",""+et);
                                if(et != 0 && et * 1000 >= System.currentTimeMillis()){
                                    expireFlag = false;
                                    return;
                                }
                            }
                            expireFlag = true;
                        }

                        @Override
                        public void onError(int statusCode, String errorMessage) {

                        }
                    });
                    // The tick time is stored after the report call returns, whether the reply has
                    // come or not.
                    String tickTime = "" + ct;
                    prefs.context.getSharedPreferences("SP_LastNetworkInfo", 0).edit()
                            .putString("last_resume_tick_time", tickTime).commit();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Saves the current position both as last_cur_pos and as the resume point in this file's
     * WaveExtra.
     */
    @Override
    public final void onStop(){
        super.onStop();
        if(player != null){
            int position = player.getPosition();
            prefs.setLastPlayValue("last_cur_pos", "" + position);
            PlayDataManager.WaveExtra waveExtra = new PlayDataManager.WaveExtra();
            waveExtra.lastPos = position;
            prefs.saveWaveExtra(filePath, waveExtra);
        }
    }
}
