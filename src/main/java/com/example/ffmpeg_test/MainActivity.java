package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import app.constants.Constants;
import app.databinding.ActivityMainBinding;
import app.listeners.AboutMeNavigationListener;
import app.listeners.DialogActionListener;
import app.listeners.ServiceConnections;
import app.listeners.TimelineView;
import app.player.AppUtils;
import app.player.EntryComparator;
import app.player.PlayDataManager;
import app.player.TransientMessage;
import app.popup.LibraryMenu;
import app.popup.OptionsMenu;
import app.popup.SegmentSettingMenu;
import app.popup.SizedDialog;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class MainActivity extends BaseActivity {

    public final class UserDataReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UserDataChanged")) {
                // The flag is set only by an extra of exactly 1; a missing extra clears it.
                int intExtra = intent.getIntExtra("intent_extra_expire", 0);
                MainActivity.this.expireFlag = intExtra == 1;
                return;
            }
            if (action.equals("CmdExitApp")) {
                MainActivity.this.finish();
            }
        }
    }

    public final class SegmentButtonListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            // Segment buttons do nothing once the trial has ended.
            if (MainActivity.checkTrialExpired(MainActivity.this)) {
                return;
            }
            int id = view.getId();
            if (id == R.id.btn_A) {
                MainActivity.this.switchSegment(-1, -1);
            } else if (id == R.id.btn_B) {
                MainActivity.this.switchSegment(1, -1);
            }
        }
    }

    public static final class MainHandler extends Handler {
        public MainActivity activity;

        @Override // android.os.Handler
        public final void handleMessage(Message message) {
            // Only message 1 is handled; others are ignored.
            if (message.what == 1) {
                AppUtils.getUniqueId();
            }
        }

        public MainHandler(MainActivity mainActivity) {
            // Bound to the main looper, so messages run on the UI thread whichever thread sends
            // them.
            super(Looper.getMainLooper());
            this.activity = mainActivity;
        }
    }

    public LibraryMenu libraryMenu;
    public SegmentSettingMenu segmentSettingMenu;
    public OptionsMenu optionsMenu;
    public PlayerService.PlayerBinder playerBinder;
    public ServiceConnections.PlayerConnection playerConnection;
    public RepeatService.RepeatServiceBinder repeatBinder;
    public ServiceConnections.RepeatConnection repeatConnection;
    public HeadsetReceiver headsetReceiver;
    public VolumeKeyReceiver volumeReceiver;
    public PlayControlReceiver playControlReceiver;
    public PlayerInfoReceiver playerInfoReceiver;
    public FileListReceiver fileListReceiver;
    public SettingChangeReceiver settingChangeReceiver;
    public UserDataReceiver userDataReceiver;
    public LinkedList<PlayDataManager.MarkSegment> segmentList;
    public String albumName;
    public HashMap<Integer, Integer> albumRepeatCounts;
    public TextView fileNameView;
    public ActivityMainBinding binding;
    public FileListAdapter fileListAdapter;
    public String lastMediaPath;
    public String filePath;
    public long lastBackPressTime;
    public boolean autoDecode = true;
    public PlayerController player = null;
    public int duration = 0;
    public MyPlayer mediaPlayer = new MyPlayer();
    public String title = null;
    public int seekStep = 5000;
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
    public int repeatCount2 = 3;
    public int repeatLimit = 3;
    public int maxRepeatCount = 10;
    public int progressTick = 0;
    public int abStep = 1;
    /**
     * stepSegment acts only when this is 1.
     */
    public int playMode = 2;
    public PlayDataManager prefs = null;
    public int selectedIndex = 0;
    public int playSource = 1;
    public LinkedList<String> albumFiles = null;
    public int albumIndex = 0;
    public int albumLoop = 0;
    public int lyricState = 0;
    public boolean lyricHidden = false;
    public boolean landscapeOpened = false;
    public int clickCount = 0;
    public long lastUpdateMs = 0L;
    public boolean expireFlag = false;
    public MainHandler mainHandler = new MainHandler(this);

    static {
        // Loaded once when the class loads; a missing library fails class initialization.
        System.loadLibrary("ffmpeg_test");
    }

    public static boolean checkTrialExpired(MainActivity mainActivity) {
        if (!mainActivity.expireFlag) {
            return false;
        }
        // show the VIP dialog most of the time, a plain toast otherwise
        if (System.currentTimeMillis() % 10 <= 6) {
            if (!SizedDialog.activityCounts.containsKey(mainActivity)) {
                SizedDialog sizedDialog = new SizedDialog(mainActivity, R.layout.vip_tip_toast, 300, 160);
                sizedDialog.bindClickAction(R.id.toast_ok, new AboutMeNavigationListener(mainActivity, sizedDialog));
                sizedDialog.bindClickAction(R.id.toast_quit, new DialogActionListener(sizedDialog));
                sizedDialog.show();
            }
        } else {
            Toast.makeText(mainActivity, "体验功能结束 请联系客服", 0).show();
        }
        // true means the caller must stop, whether or not a dialog appeared.
        return true;
    }

    public static void refreshProgressUi(MainActivity mainActivity) {
        mainActivity.binding.repeatCountText.setText(String.format("%d / %d", Integer.valueOf(mainActivity.repeatCount), Integer.valueOf(mainActivity.repeatLimit)));
        mainActivity.binding.speedText.setText(String.format(Constants.messages[22] + ":%.1f", Float.valueOf(mainActivity.player.speed)));
        if (mainActivity.binding.lyricView.getVisibility() == 0) {
            mainActivity.binding.lyricView.setCurrentTimeMillis(mainActivity.player.getPosition());
        }
        int position = mainActivity.player.getPosition();
        mainActivity.binding.progressBar.setProgress(position);
        long positionMs = position;
        mainActivity.binding.timeText.setText(AppUtils.formatTime(positionMs, 1));
        Intent intent = new Intent("play_segment_repeat_cnt");
        int i = mainActivity.repeatCount;
        // The screen shows the raw count, but the broadcast folds a count past the limit back to
        // 1; e.g. 4 with limit 3 shows "4 / 3" here and sends "1 / 3".
        if (i > mainActivity.repeatLimit) {
            i = 1;
        }
        intent.putExtra("extra_play_segment_cnt", i + " / " + mainActivity.repeatLimit);
        mainActivity.sendBroadcast(intent);
        if (mainActivity.lyricState == 1 && !mainActivity.lyricHidden) {
            String lyricAt = mainActivity.binding.lyricView.getLyricAt(positionMs);
            // A null or empty lyric makes the line invisible but keeps its layout space.
            if (lyricAt == null || lyricAt.length() <= 0) {
                mainActivity.binding.lyricLineView.setVisibility(4);
            } else {
                mainActivity.binding.lyricLineView.setVisibility(0);
                mainActivity.binding.lyricLineView.setText(lyricAt);
            }
        }
        if (mainActivity.landscapeOpened) {
            // Progress and lyric go out as two separate broadcasts with the same action, each
            // carrying one extra.
            Intent intent2 = new Intent("ShowMediaInfoAction");
            intent2.putExtra("media_progress", position);
            mainActivity.sendBroadcast(intent2);
            if (mainActivity.lyricState == 1) {
                String lyricAt2 = mainActivity.binding.lyricView.getLyricAt(positionMs);
                Intent intent3 = new Intent("ShowMediaInfoAction");
                intent3.putExtra("media_lyric", lyricAt2);
                mainActivity.sendBroadcast(intent3);
            }
        }
    }

    // mode 1 changes the speed, mode 2 the pitch; a step of 0 resets to 1.0
    public static float adjustSpeed(MainActivity mainActivity, int i, int i2) {
        PlayerController player = mainActivity.player;
        float f;
        if (i2 == 1) {
            if (i == 0) {
                player.speed = 1.0f;
            } else {
                // Each step is a tenth; e.g. speed 1.0 with step 3 gives 1.3.
                player.speed = (float) (i * 0.1d + player.speed);
            }
            f = player.setSpeed(player.speed);
        } else if (i2 == 2) {
            if (i == 0) {
                player.pitch = 1.0f;
            } else {
                player.pitch = (float) (i * 0.1d + player.pitch);
            }
            f = player.setPitch(player.pitch);
        } else {
            // Any other mode changes nothing and returns 0.
            f = 0.0f;
        }
        if (i2 == 1) {
            // Only speed is saved, as the value the player returned.
            mainActivity.prefs.saveConfig("last_speed", "" + f);
        }
        return f;
    }

    // i: -2 end back, -1 start back, 1 start forward, 2 end forward
    public static void moveSegmentBoundary(MainActivity mainActivity, int i, int i2) {
        int i3 = mainActivity.segmentIndex;
        // With abStep above 1 the boundary belongs to the segment under the playhead, not the
        // selected one.
        if (mainActivity.abStep > 1) {
            i3 = mainActivity.binding.waveView.findSegmentIndex(mainActivity.player.getPosition());
        }
        WaveView waveView = mainActivity.binding.waveView;
        boolean moved = false;
        if (i3 < waveView.segments.size()) {
            moved = true;
            // Without an explicit step the boundary moves 150 ms, and a move needs room for 1.5
            // steps; e.g. 150 gives a guard of 225 ms, so a segment never shrinks below half a
            // step.
            int step = i2 != 0 ? i2 : 150;
            double d = step * 1.5d;
            int oldMarker = -1;
            int newMarker = -1;
            if (i == -2) {
                if (waveView.segments.get(i3).endTime - d < waveView.segments.get(i3).startTime) {
                    moved = false;
                } else {
                    oldMarker = waveView.segments.get(i3).endTime / waveView.msPerSample;
                    waveView.segments.get(i3).endTime -= step;
                    newMarker = waveView.segments.get(i3).endTime / waveView.msPerSample;
                }
            } else if (i == -1) {
                if (i3 == 0) {
                    if (waveView.segments.get(i3).startTime - d < 0.0d) {
                        moved = false;
                    }
                } else {
                    int prev = i3 - 1;
                    if (waveView.segments.get(i3).startTime - d < waveView.segments.get(prev).endTime) {
                        // only shrink the step when a real gap to the previous segment is left
                        if (i2 == 0 || !(waveView.segments.get(i3).startTime - waveView.segments.get(prev).endTime > d * 0.3d)) {
                            moved = false;
                        } else {
                            step = waveView.segments.get(i3).startTime - waveView.segments.get(prev).endTime - 100;
                        }
                    }
                }
                if (moved) {
                    oldMarker = waveView.segments.get(i3).startTime / waveView.msPerSample;
                    waveView.segments.get(i3).startTime -= step;
                    newMarker = waveView.segments.get(i3).startTime / waveView.msPerSample;
                }
            } else if (i == 1) {
                if (waveView.segments.get(i3).startTime + d > waveView.segments.get(i3).endTime) {
                    moved = false;
                } else {
                    oldMarker = waveView.segments.get(i3).startTime / waveView.msPerSample;
                    waveView.segments.get(i3).startTime += step;
                    newMarker = waveView.segments.get(i3).startTime / waveView.msPerSample;
                }
            } else if (i == 2) {
                if (i3 == waveView.segments.size() - 1) {
                    if (waveView.segments.get(i3).endTime + d > waveView.getDuration()) {
                        moved = false;
                    }
                } else {
                    int next = i3 + 1;
                    if (waveView.segments.get(i3).endTime + d > waveView.segments.get(next).startTime) {
                        // only shrink the step when a real gap to the next segment is left
                        if (i2 == 0 || !(waveView.segments.get(next).startTime - waveView.segments.get(i3).endTime > d * 0.3d)) {
                            moved = false;
                        } else {
                            step = waveView.segments.get(next).startTime - waveView.segments.get(i3).endTime - 100;
                        }
                    }
                }
                if (moved) {
                    oldMarker = waveView.segments.get(i3).endTime / waveView.msPerSample;
                    waveView.segments.get(i3).endTime += step;
                    newMarker = waveView.segments.get(i3).endTime / waveView.msPerSample;
                }
            }
            if (moved) {
                // carry the marker over to the boundary's new sample position
                if (oldMarker > 0 && newMarker > 0) {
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
            mainActivity.playCurrentSegment();
        } else {
            Toast.makeText(mainActivity, Constants.messages[11], 0).show();
        }
    }

    public static void resetSegments(MainActivity mainActivity, int i) {
        WaveView waveView = mainActivity.binding.waveView;
        waveView.segments.clear();
        waveView.markers.clear();
        // fileMode is set before loading; when no saved wave loads, it is analyzed anew.
        waveView.fileMode = i;
        if (!waveView.loadWave(waveView.filePath, i)) {
            waveView.analyzeWave(i);
        }
        waveView.postInvalidate();
        // Segments restart at the first one after a reset.
        mainActivity.segmentIndex = 0;
        mainActivity.playCurrentSegment();
        Toast.makeText(mainActivity, "重新选择断点模式", 0).show();
    }

    public static boolean stepSegment(MainActivity mainActivity, int i, int i2) {
        // Only playMode 1 allows stepping; otherwise nothing changes and false is returned.
        if (mainActivity.playMode != 1) {
            return false;
        }
        int aBSize = mainActivity.binding.waveView.getABSize();
        // Any step restarts the repeat count at 1.
        mainActivity.repeatCount = 1;
        // -1 steps backward, any other value forward. Moving past either end wraps to the opposite
        // end, not by modulo; e.g. size 5, index 4, forward 1 gives 0.
        if (i == -1) {
            if (mainActivity.playlistMode) {
                mainActivity.playlistIndex += i2;
                if (mainActivity.playlistIndex <= -1) {
                    mainActivity.playlistIndex = mainActivity.segmentList.size() - 1;
                }
            } else {
                mainActivity.segmentIndex += i2;
                if (mainActivity.segmentIndex <= -1) {
                    mainActivity.segmentIndex = aBSize - 1;
                }
            }
        } else if (mainActivity.playlistMode) {
            mainActivity.playlistIndex += i2;
            if (mainActivity.playlistIndex >= mainActivity.segmentList.size()) {
                mainActivity.playlistIndex = 0;
            }
        } else {
            mainActivity.segmentIndex += i2;
            if (mainActivity.segmentIndex >= aBSize) {
                mainActivity.segmentIndex = 0;
            }
        }
        if (mainActivity.playlistMode) {
            int focusCurrentSegment = mainActivity.focusCurrentSegment();
            // In playlist mode the player seeks only when the focused position is above 0.
            if (focusCurrentSegment > 0) {
                mainActivity.player.seekTo(focusCurrentSegment);
            }
        } else {
            WaveView.ABPair playCurrentSegment = mainActivity.playCurrentSegment();
            mainActivity.player.seekTo(playCurrentSegment.startTime);
            // Shown indexes are one-based.
            TransientMessage.bind(mainActivity, mainActivity.binding.tipView).showMessage("" + (mainActivity.segmentIndex + 1) + " / " + aBSize, 1000);
            mainActivity.binding.abCountText.setText("" + (mainActivity.segmentIndex + 1) + " / " + aBSize);
        }
        mainActivity.adjustSmartRepeat(mainActivity.loopEnd - mainActivity.loopStart);
        return true;
    }

    public static void markSegment(MainActivity mainActivity) {
        int i;
        if (mainActivity.playlistMode) {
            return;
        }
        WaveView.ABPair aBPair = mainActivity.binding.waveView.getABPair(mainActivity.segmentIndex);
        if (aBPair != null) {
            PlayDataManager playDataManager = mainActivity.prefs;
            String str = mainActivity.filePath;
            int i2 = aBPair.startTime;
            int i3 = aBPair.endTime;
            // Marks are reloaded from storage on every call, replacing the in-memory list.
            playDataManager.markSegments = playDataManager.loadMarkSegments(str);
            if (playDataManager.markSegments == null) {
                playDataManager.markSegments = new LinkedList<>();
            }
            // The marked-file list is read once; a failed read is only printed and leaves an empty
            // list.
            if (playDataManager.markFiles == null) {
                try {
                    ObjectInputStream objectInputStream = openFileListInput(new FileInputStream(AppUtils.createExternalDirectories("mark_seg") + "/mark_files.txt"));
                    playDataManager.markFiles = (LinkedList) objectInputStream.readObject();
                    objectInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (playDataManager.markFiles == null) {
                    playDataManager.markFiles = new LinkedList<>();
                }
            }
            // The file is recorded before the duplicate check, so it is listed even when no new
            // mark is added.
            if (!playDataManager.markFiles.contains(str)) {
                playDataManager.markFiles.add(str);
                playDataManager.saveMarkFiles();
            }
            // -1 when an existing mark already covers the segment
            Iterator<PlayDataManager.MarkSegment> it = playDataManager.markSegments.iterator();
            while (true) {
                if (it.hasNext()) {
                    PlayDataManager.MarkSegment next = it.next();
                    if (next.start <= i2 && next.end >= i3) {
                        i = -1;
                        break;
                    }
                } else {
                    playDataManager.markSegments.add(new PlayDataManager.MarkSegment(i2, i3));
                    playDataManager.markSegments.sort(new EntryComparator());
                    i = playDataManager.saveMarkSegments(str);
                    break;
                }
            }
            // 0 from saving means success: the list is reloaded and the label updated at the
            // segment's midpoint. Other save results are silent.
            if (i == 0) {
                mainActivity.segmentList = mainActivity.prefs.loadMarkSegments(mainActivity.filePath);
                mainActivity.updateSegmentLabel((aBPair.startTime + aBPair.endTime) / 2, 1);
                return;
            } else if (i != -1) {
                return;
            } else {
                Toast.makeText(mainActivity, Constants.messages[33], 0).show();
                return;
            }
        }
        Toast.makeText(mainActivity, Constants.messages[32], 0).show();
    }

    private static ObjectInputStream openFileListInput(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Only LinkedList and String may be deserialized; any other class in the stream
                // raises InvalidClassException, which the caller catches.
                if (!name.equals(LinkedList.class.getName()) && !name.equals(String.class.getName())) {
                    throw new InvalidClassException(name, "Unexpected class in file list");
                }
                return super.resolveClass(desc);
            }
        };
    }

    public static void removeSegment(MainActivity mainActivity) {
        int i;
        int position = mainActivity.player.getPosition();
        int i2 = mainActivity.segmentIndex;
        if (mainActivity.abStep > 1) {
            i2 = mainActivity.binding.waveView.findSegmentIndex(position);
        }
        WaveView waveView = mainActivity.binding.waveView;
        // The last remaining segment can't be removed.
        if (i2 >= 0 && waveView.segments.size() > 1 && i2 < waveView.segments.size()) {
            int i3 = waveView.segments.get(i2).startTime / waveView.msPerSample;
            int i4 = waveView.segments.get(i2).endTime / waveView.msPerSample;
            waveView.segments.remove(i2);
            // Both boundary markers are toggled by their sample index, so they match the removed
            // segment's edges.
            waveView.toggleMarker(i3);
            waveView.toggleMarker(i4);
            waveView.saveInfo();
            i = 1;
        } else {
            i = 0;
        }
        if (i != 0) {
            WaveView.ABPair playCurrentSegment = mainActivity.playCurrentSegment();
            // After a removal playback restarts from the start of the current segment with the
            // repeat count reset.
            mainActivity.repeatCount = 1;
            mainActivity.player.seekTo(playCurrentSegment.startTime);
            return;
        }
        Toast.makeText(mainActivity, Constants.messages[18], 0).show();
    }

    public static void requestStorageAccess(MainActivity mainActivity) {
        // Below API 30 nothing happens. On 30+ it opens the all-files access settings screen and
        // doesn't wait for the result.
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            Toast.makeText(mainActivity, Constants.messages[0], 1).show();
            mainActivity.startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
        }
    }

    public static void seekBy(MainActivity mainActivity, int i) {
        int position = mainActivity.player.getPosition();
        int i2 = mainActivity.duration;
        // The target is clamped to 0..duration; e.g. position 2000 with -5000 seeks to 0.
        if (position + i > i2) {
            i = i2 - position;
        }
        if (position + i < 0) {
            i = -position;
        }
        int i3 = position + i;
        TimelineView timelineView = mainActivity.binding.waveView;
        long time = i3;
        // The timeline moves before the player seeks so the view follows the requested time.
        timelineView.setCurrentTime(time);
        mainActivity.binding.waveView.postInvalidate();
        mainActivity.player.seekToMillis(time);
    }

    // scales the repeat limit by segment length and how much of it is above the average level
    public final void adjustSmartRepeat(int i) {
        int i2;
        WaveView waveView = this.binding.waveView;
        int i3 = this.loopStart;
        int i4 = this.loopEnd;
        int i5 = waveView.msPerSample;
        int i6 = i3 / i5;
        int i7 = i4 / i5;
        int i8 = i7 - 1;
        int i10 = 0;
        while (i6 < i8 && i6 < waveView.samples.size()) {
            i10 += ((Number) waveView.samples.get(i6)).intValue();
            i6++;
        }
        int i11 = (i7 - (i3 / waveView.msPerSample)) + 1;
        int i12 = i10 / i11;
        int i13 = 0;
        for (int i14 = i3 / waveView.msPerSample; i14 < i8 && i14 < waveView.samples.size(); i14++) {
            if (i12 < ((Number) waveView.samples.get(i14)).byteValue()) {
                i13++;
            }
        }
        // Share of samples louder than the segment's average, as a whole percent.
        int i15 = (i13 * 100) / i11;
        // Nothing changes unless smart_repeat_cnt is set, and each length band also needs its own
        // smart_less or smart_more flag.
        if (this.prefs.getConfigInt("smart_repeat_cnt", 0) == 0) {
            return;
        }
        int configInt = this.prefs.getConfigInt("smart_less", 0);
        int configInt2 = this.prefs.getConfigInt("smart_more", 0);
        if (i < 3000) {
            if (configInt == 0) {
                return;
            }
            i2 = (i * 100) / 3000;
            if (i15 < 36) {
                i2 = (int) (i2 - ((50 - i15) * 1.5d));
            }
        } else if (i > 4500) {
            if (configInt2 == 0) {
                return;
            }
            // Long segments scale by length over 4000 ms; e.g. 6000 ms with 60% above average
            // gives 150 + 20 = 170, so a limit of 3 becomes 5.
            i2 = (i * 100) / 4000;
            if (i15 < 36) {
                i2 = 40;
            } else if (i15 > 50 && i15 < 75) {
                i2 += (i15 - 50) * 2;
            }
        } else {
            // Segments from 3000 to 4500 ms keep the limit unchanged.
            i2 = 100;
        }
        // This scales the current limit, so repeated calls compound; anything at or below 2
        // becomes 3. E.g. 2400 ms with 30% above average gives 80 - 20 * 1.5 = 50, and a limit of
        // 3 becomes 1, then 3.
        int i16 = (i2 * this.repeatLimit) / 100;
        this.repeatLimit = i16;
        if (i16 <= 2) {
            this.repeatLimit = 3;
        }
    }
}
