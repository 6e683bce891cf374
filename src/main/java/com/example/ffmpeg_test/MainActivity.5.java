package com.example.ffmpeg_test;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import app.player.AppUtils;
import app.player.PlayDataManager;
import app.player.TransientMessage;
import base.BaseActivity;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import databinding.ActivityMainBinding;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Objects;
import app.constants.Constants;

/**
 * Main player screen. Its receivers drive A-B repeat, segment stepping, album advance, stats
 * display and pausing when audio output or a call changes.
 */
public class MainActivity extends BaseActivity {
    public static final int defaultRequestCode;
    public ActivityMainBinding binding;
    public FileListReceiver fileListReceiver;
    public String filePath;
    public PlayerController player = null;
    public int duration = 0;
    public int sleepSpan = 0;
    public int loopStart = 0;
    public int loopEnd = 0;
    public boolean abEnabled = true;
    public boolean abMode = false;
    public boolean playlistMode = false;
    public float playbackSpeed = 1.0f;
    public int segmentIndex = 0;
    public int playlistIndex = 0;
    public int repeatCount = 1;
    public int repeatLimit = 3;
    public int abStep = 1;
    public String albumName;
    public LinkedList<String> albumFiles = null;
    public int albumIndex = 0;
    public int playMode = 2;
    public int albumLoop = 0;
    public LinkedList<PlayDataManager.MarkSegment> segmentList;
    public PlayDataManager prefs = null;
    public int selectedIndex = 0;
    /**
     * 1 plays a single file and 2 plays an album, as set by FileListReceiver. Album advance only
     * happens when this is 2.
     */
    public int playSource = 1;
    public PlayerService.PlayerBinder playerBinder;
    public RepeatService.RepeatServiceBinder repeatBinder;
    public android.content.ServiceConnection mediaCallback;

    public final class PlayerInfoReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Either time extra may be absent. The broadcast is ignored only when both are
            // missing.
            if (action.equals("PlayerInfoAction")) {
                int intExtra3 = intent.getIntExtra("play_time", -1);
                int intExtra4 = intent.getIntExtra("stop_time", -1);
                if (intExtra3 == -1 && intExtra4 == -1) {
                    return;
                }
                if (MainActivity.this.player.isPlaying()) {
                    // The resume position is saved only while playing, so a paused position does
                    // not overwrite it.
                    MainActivity.this.prefs.setLastPlayValue("last_cur_pos", "" + MainActivity.this.player.getPosition());
                }
                if (!MainActivity.hasPlaySource(MainActivity.this)) {
                    return;
                }
                MainActivity mainActivity = MainActivity.this;
                PlayDataManager.PlayStats stats = mainActivity.prefs.getDailySnapshot(mainActivity.filePath);
                int i = stats.todayDuration;
                int i2 = stats.totalDuration;
                TextView textView = MainActivity.this.binding.playStatsText;
                String[] strArr = Constants.labels;
                // The stats hold seconds, so they are scaled to milliseconds for formatTime. For
                // example, 90 becomes 90000.
                textView.setText(strArr[6] + AppUtils.formatTime(i * 1000, 0) + strArr[7] + AppUtils.formatTime(i2 * 1000, 0));
            } else if (action.equals("PlayerRepeatCheckAction")) {
                int position = MainActivity.this.player.getPosition();
                boolean z = true;
                MainActivity.this.binding.waveView.setCurrentTime(position);
                MainActivity.this.binding.waveView.postInvalidate();
                int intExtra5 = intent.getIntExtra("intent_extra_repeat_check", -1);
                // Only a check flag of exactly 1 runs the repeat logic. Any other value just moves
                // the waveform cursor.
                if (intExtra5 != 1) {
                    return;
                }
                MainActivity mainActivity3 = MainActivity.this;
                if (mainActivity3.abEnabled) {
                    int i3 = mainActivity3.loopStart;
                    int i4 = mainActivity3.loopEnd;
                    if (mainActivity3.abMode) {
                        // In A-B mode the range is padded by bf_a before A and af_b after B, with
                        // 50 as the default for each. The result is clamped to 0 and to the
                        // duration.
                        int configInt = mainActivity3.prefs.getConfigInt("bf_a", 50);
                        if (configInt > 0 && (i3 = i3 - configInt) < 0) {
                            i3 = 0;
                        }
                        int configInt2 = mainActivity3.prefs.getConfigInt("af_b", 50);
                        if (configInt2 > 0 && (i4 = i4 + configInt2) > mainActivity3.duration) {
                            i4 = mainActivity3.duration;
                        }
                        // Only on the last segment does a position before A also count as leaving
                        // the range. Otherwise only reaching the end does.
                        if (mainActivity3.segmentIndex != mainActivity3.binding.waveView.getABSize() - 1) {
                            z = false;
                        }
                    } else {
                        z = false;
                    }
                    // The jump back fires 150 before the end, so a check that lands slightly late
                    // still catches B.
                    int i5 = i4 - 150;
                    if (position < i5 && (!z || position >= i3)) {
                        PlayerController playerController = mainActivity3.player;
                        // State 8 is the interval pause set below. Resuming inside the range
                        // clears it and resets pendingSeek.
                        boolean z2 = playerController.state == 8;
                        if (z2) {
                            playerController.player.start();
                            playerController.state = 3;
                            playerController.pendingSeek = -1;
                        }
                    } else {
                        // End of the range: pause for the configured interval before jumping back
                        PlayerController playerController2 = mainActivity3.player;
                        // A nonzero loopMode is the pause length at the range end. pendingSeek of
                        // -1 means no deadline is pending. On the first arrival the deadline is
                        // set, for example now=10000 and loopMode=2000 gives 12000. Once a later
                        // check passes the deadline, it is cleared and the jump proceeds.
                        long j = playerController2.loopMode;
                        boolean z3 = j != 0;
                        if (z3) {
                            long currentTimeMillis = System.currentTimeMillis();
                            long j2 = playerController2.pendingSeek;
                            int i6 = -1;
                            if (j2 == i6) {
                                playerController2.seekPosition = currentTimeMillis + j;
                                playerController2.pendingSeek = 1;
                            } else if (currentTimeMillis > playerController2.seekPosition) {
                                playerController2.pendingSeek = i6;
                                z3 = false;
                            }
                        }
                        if (z3) {
                            PlayerController playerController3 = mainActivity3.player;
                            playerController3.player.pause();
                            playerController3.state = 8;
                            // The message shows the interval in whole seconds, so a sleepSpan of
                            // 3000 displays 3.
                            TransientMessage.bind(mainActivity3, mainActivity3.binding.messageContainer).showMessage(new StringBuilder("间隔暂停").append(mainActivity3.sleepSpan / 1000).append("秒").toString(), mainActivity3.sleepSpan);
                        } else {
                            // start comes before seekTo so the jump also leaves the interval
                            // pause.
                            mainActivity3.player.start();
                            mainActivity3.player.seekTo(i3);
                            // Each pass through an A-B range counts one repeat. Without A-B, a
                            // whole-file loop in an album advances to the next track unless
                            // playMode is 3.
                            if (mainActivity3.abMode) {
                                mainActivity3.repeatCount++;
                            } else {
                                int i7 = mainActivity3.playSource;
                                if (i7 == 2 && mainActivity3.albumLoop == 1 && mainActivity3.playMode != 3) {
                                    mainActivity3.playNextTrack(false);
                                }
                            }
                        }
                    }
                }
                MainActivity mainActivity4 = MainActivity.this;
                segmentCheck:
                if (mainActivity4.abMode) {
                    if (mainActivity4.playlistMode) {
                        // Advance happens once the count exceeds the limit. With a limit of 3, the
                        // fourth arrival moves on. The playlist wraps to its first entry.
                        if (mainActivity4.repeatCount > mainActivity4.repeatLimit) {
                            int i8 = mainActivity4.playlistIndex + 1;
                            mainActivity4.playlistIndex = i8;
                            if (i8 >= mainActivity4.segmentList.size()) {
                                mainActivity4.playlistIndex = 0;
                            }
                            mainActivity4.repeatCount = 1;
                            mainActivity4.player.seekTo(mainActivity4.focusCurrentSegment());
                        }
                    } else {
                        if (mainActivity4.repeatCount > mainActivity4.repeatLimit) {
                            // Segments advance by abStep and wrap to the first. In a looping
                            // album, the wrap instead opens the next track and skips the segment
                            // setup below.
                            int i9 = mainActivity4.segmentIndex + mainActivity4.abStep;
                            mainActivity4.segmentIndex = i9;
                            if (i9 >= mainActivity4.binding.waveView.getABSize()) {
                                mainActivity4.segmentIndex = 0;
                                int i10 = mainActivity4.playSource;
                                if (i10 == 2 && mainActivity4.albumLoop == 1) {
                                    mainActivity4.playNextTrack(false);
                                    break segmentCheck;
                                }
                            }
                            mainActivity4.repeatCount = 1;
                            WaveView.ABPair playCurrentSegment = mainActivity4.playCurrentSegment();
                            mainActivity4.player.seekTo(playCurrentSegment.startTime);
                            // The smart-repeat setting is recomputed from the new segment's
                            // length.
                            mainActivity4.adjustSmartRepeat(mainActivity4.loopEnd - mainActivity4.loopStart);
                            TransientMessage.bind(mainActivity4, mainActivity4.binding.messageContainer).showMessage("" + (mainActivity4.segmentIndex + 1) + " / " + mainActivity4.binding.waveView.getABSize(), 1000);
                            mainActivity4.binding.segmentCounterText.setText("" + (mainActivity4.segmentIndex + 1) + " / " + mainActivity4.binding.waveView.getABSize());
                        }
                        if (mainActivity4.abStep > 1) {
                            // Find the segment holding the current position; skip ahead if it falls in a gap
                            WaveView waveView = mainActivity4.binding.waveView;
                            // Linear scan from the current segment for the first one ending at or
                            // after the position. If none is found, it restarts at 0.
                            int i11 = mainActivity4.segmentIndex;
                            if (i11 < 0) {
                                i11 = 0;
                            }
                            int size = waveView.segments.size();
                            while (true) {
                                if (i11 >= size) {
                                    i11 = 0;
                                    break;
                                } else if (position <= waveView.segments.get(i11).endTime) {
                                    break;
                                } else {
                                    i11++;
                                }
                            }
                            WaveView.ABPair aBPair = waveView.getABPair(i11);
                            boolean z4 = aBPair != null && aBPair.startTime <= position && aBPair.endTime >= position;
                            // A negative index marks a position outside its segment, meaning it
                            // lies in a gap before that segment.
                            int i12 = z4 ? i11 : -i11;
                            if (i12 < 0) {
                                WaveView.ABPair aBPair2 = mainActivity4.binding.waveView.getABPair(-i12);
                                // It only seeks forward when the gap ahead is longer than 2500.
                                // Short gaps just play through.
                                if (aBPair2 != null && aBPair2.startTime - position > 2500) {
                                    mainActivity4.player.seekTo(aBPair2.startTime);
                                }
                            }
                        }
                    }
                }
                MainActivity.refreshProgressUi(MainActivity.this);
            }
        }
    }

    public interface Callback {
    }

    public final class UserDataReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UserDataChanged")) {
                int intExtra = intent.getIntExtra("intent_extra_expire", 0);
                // Only an extra of 1 sets the expire flag. A missing extra clears it.
                MainActivity.this.expireFlag = intExtra == 1;
            } else if (action.equals("CmdExitApp")) {
                MainActivity.this.finish();
            }
        }
    }

    public final class FileListReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            String stringExtra;
            String action = intent.getAction();
            if (action.equals("FileListAction")) {
                String stringExtra2 = intent.getStringExtra("play_album");
                // A non-empty album name switches to album playback. Otherwise file_path is played
                // as a single file.
                if (stringExtra2 == null || stringExtra2.length() <= 0) {
                    stringExtra = intent.getStringExtra("file_path");
                    MainActivity.this.playSource = 1;
                } else {
                    MainActivity.this.playSource = 2;
                    MainActivity mainActivity = MainActivity.this;
                    mainActivity.albumFiles = mainActivity.prefs.getAlbumFiles(stringExtra2);
                    // An unknown or empty album shows a toast, falls back to single-file mode and
                    // opens nothing.
                    if (MainActivity.this.albumFiles == null || MainActivity.this.albumFiles.size() == 0) {
                        Toast.makeText(context, "合集播放失败", 0).show();
                        MainActivity.this.playSource = 1;
                        stringExtra = null;
                    } else {
                        MainActivity.this.albumName = stringExtra2;
                        // play_album_index selects the starting track and defaults to the first.
                        int intExtra = intent.getIntExtra("play_album_index", 0);
                        stringExtra = MainActivity.this.albumFiles.get(intExtra);
                        MainActivity.this.albumIndex = intExtra;
                    }
                }
                // Nothing is opened without a path.
                if (stringExtra == null || stringExtra.length() == 0) {
                    return;
                }
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    int requestCode = MainActivity.defaultRequestCode;
                    MainActivity.this.openFile(stringExtra, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (action.equals("RecvScanFile")) {
                if (intent.getIntExtra("intent_extra_scan_file", 0) == 1) {
                    Objects.requireNonNull(MainActivity.this);
                }
            }
        }
    }

    public final class HeadsetReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                // Profile 1 is the headset profile and state 0 is disconnected. Playback pauses
                // only if it was running.
                if (defaultAdapter.getProfileConnectionState(1) == 0 && MainActivity.this.player.isPlaying()) {
                    MainActivity.this.pausePlayback();
                }
                defaultAdapter.getProfileConnectionState(1);
                return;
            } else if ("android.intent.action.HEADSET_PLUG".equals(action)) {
                if (!intent.hasExtra("state")) {
                    return;
                }
                // A wired plug state of 0 means unplugged. In that case, if playing, this falls
                // through to the pause at the end. Plugging in does nothing.
                if (intent.getIntExtra("state", 0) != 0) {
                    intent.getIntExtra("state", 0);
                    return;
                } else if (!MainActivity.this.player.isPlaying()) {
                    return;
                }
            } else if (!"android.intent.action.PHONE_STATE".equals(action)) {
                if ("android.intent.action.MEDIA_BUTTON".equals(action)) {
                    // Media buttons are only logged here.
                    KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                    Log.d("123456", "media event: " + keyEvent);
                    return;
                }
                return;
            } else {
                String stringExtra = intent.getStringExtra("state");
                // Only a ringing call while playing reaches the pause. Idle and off-hook states
                // return without touching playback.
                if (!stringExtra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                    if (stringExtra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                        int state = MainActivity.this.player.state;
                        return;
                    }
                    stringExtra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK);
                    return;
                } else if (!MainActivity.this.player.isPlaying()) {
                    return;
                }
            }
            // Shared pause for wired unplug and incoming call.
            MainActivity.this.pausePlayback();
        }
    }

}
