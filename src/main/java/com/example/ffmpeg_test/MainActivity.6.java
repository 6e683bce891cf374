package com.example.ffmpeg_test;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.Service.PlayerService;

import adapter.FileListAdapter;
import base.BaseActivity;
import app.constants.Constants;
import databinding.ActivityMainBinding;
import popup.DropMenu;
import app.player.AppUtils;
import app.player.PlayDataManager;
import app.player.TransientMessage;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class MainActivity extends BaseActivity {
    public DropMenu breakpointPopup;
    public PlayerService.PlayerBinder playerBinder;
    public FileListAdapter fileAdapter;
    public MusicChangeReceiver musicChangeReceiver;
    public HeadsetReceiver headsetReceiver;
    public UserDataReceiver userDataReceiver;
    public ExitReceiver exitReceiver;
    public LinkedList<PlayDataManager.MarkSegment> segmentList;
    public String albumName;
    public TextView fileNameView;
    public ActivityMainBinding binding;
    public String filePath;
    public PlayerController player = null;
    public int mDuration = 0;
    public String title = null;
    public int sleepSpan = 0;
    public int pointA = 0;
    public int pointB = 0;
    public boolean playlistMode = false;
    public boolean segmentMode = false;
    public float realPlaySpeed = 1.0f;
    public int currentPosition = 0;
    public int segmentIndex = 0;
    public int repeatCount = 1;
    public int repeatCount2 = 3;
    public int repeatLimit = 3;
    public int mSeekPosition = 10;
    public int loopRound = 1;
    public int autoPlayCount = 2;
    public PlayDataManager prefs = null;
    public int mSearchIndex = 0;
    public LinkedList<String> albumFiles = null;
    public int subtitleState = 0;

    /**
     * Long-press actions for the playback, A/B loop and segment controls. All are blocked once the
     * trial check fails.
     */
    public final class PlaybackLongClickListener implements View.OnLongClickListener {

        @Override
        public final boolean onLongClick(View view) {
            if (checkTrialExpired(MainActivity.this)) {
                return true;
            }
            // a long press moves the A/B point by 8 seconds
            int _val = 8000;
            if (view.getId() == R.id.btn_ALeft) {
                setRepeatBound(-1, pointA - _val);
            } else if (view.getId() == R.id.btn_ARight) {
                setRepeatBound(-1, pointA + _val);
            } else if (view.getId() == R.id.btn_BLeft) {
                setRepeatBound(1, pointB - _val);
            } else if (view.getId() == R.id.btn_BRight) {
                setRepeatBound(1, pointB + _val);
            } else if (view.getId() == R.id.btn_blink_play) {
                autoPlayCount = 2;
                PlayDataManager.WaveExtra temp = prefs.getWaveExtra(filePath);
                // Saved loop points are used only when A >= 0 and B > 0. Otherwise the loop covers
                // the whole file, 0 to mDuration.
                if (temp != null && temp.loopPointA >= 0 && temp.loopPointB > 0) {
                    pointA = temp.loopPointA;
                    pointB = temp.loopPointB;
                    // As used throughout, -1 targets point A, 1 targets point B, and (0, -1)
                    // resets both.
                    setRepeatBound(-1, pointA);
                    setRepeatBound(1, pointB);
                } else {
                    setRepeatBound(-1, 0);
                    setRepeatBound(1, mDuration);
                }
                ((Button) view).setTextColor(Color.WHITE);
                return true;
            } else if (view.getId() == R.id.btn_prev_seg) {
                if (segmentMode) {
                    return true;
                }
                // Steps by a quarter of the current A/B span, negative for backwards. This is
                // ignored while in segment mode.
                stepSegment(MainActivity.this, -1, -binding.waveView.getABSize() / 4);
                return true;
            } else if (view.getId() == R.id.btn_next_seg) {
                if (segmentMode) {
                    return true;
                }
                stepSegment(MainActivity.this, 1, binding.waveView.getABSize() / 4);
                return true;
            } else if (view.getId() == R.id.btn_mark_seg) {
                if (segmentMode) {
                    // Relies on segmentIndex being a valid position in segmentList whenever
                    // segmentMode is on.
                    int start = segmentList.get(segmentIndex).start;
                    int end = segmentList.get(segmentIndex).end;
                    int result = prefs.removeMarkSegment(filePath, start, end);
                    // 0 means removed and -1 shows a message. Any other result is ignored without
                    // feedback.
                    if (result == 0) {
                        segmentList = prefs.loadMarkSegments(filePath);
                        // Removing the last marked segment leaves segment mode, because there is
                        // nothing left to focus.
                        if (segmentList.size() == 0) {
                            binding.switchSegmentMode.setChecked(false);
                            segmentMode = false;
                            updateSegmentLabel(0, -1);
                            return true;
                        }
                        repeatCount = 1;
                        // After a removal the list may be shorter, so the index is pulled back to
                        // the last entry to keep get() in range.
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
                    // Outside segment mode, the marked segment under the current position is
                    // removed, if there is one.
                    WaveView.WaveSegment part = binding.waveView.getCurrentSegment(currentPosition);
                    if (part != null) {
                        int result = prefs.removeMarkSegment(filePath, part.st, part.ed);
                        if (result == 0) {
                            segmentList = prefs.loadMarkSegments(filePath);
                            // The label is refreshed at the removed segment's midpoint.
                            updateSegmentLabel((part.st + part.ed) / 2, -1);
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
                // ±1 moves the segment's A edge and ±2 its B edge, by 1000 ms per press.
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
                // Seeks a tenth of the duration. The message truncates to whole seconds, so 305000
                // ms shows 30.
                seekBy(MainActivity.this, -mDuration / 10);
                TransientMessage.make(MainActivity.this, binding.messageView)
                        .show("后退" + (mDuration / 10 / 1000) + "秒", 2000);
                return true;
            } else if (view.getId() == R.id.btn_seekForward || view.getId() == R.id.btn_seekForward2) {
                seekBy(MainActivity.this, mDuration / 10);
                TransientMessage.make(MainActivity.this, binding.messageView)
                        .show("快进" + (mDuration / 10 / 1000) + "秒", 2000);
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
                PlayDataManager.PlaySegment segment = prefs.getAdjacentSegment(filePath, pointA, pointB, 1);
                if(segment != null) {
                    setRepeatBound(-1, segment.start);
                    setRepeatBound(1, segment.end);
                    player.seekTo(pointA);
                }else {
                    Toast.makeText(MainActivity.this, "没有段", Toast.LENGTH_SHORT).show();
                }
            } else if(view.getId() == R.id.btn_reset_ab) {
                setRepeatBound(0, -1);
            } else if(view.getId() == R.id.btn_left_shift) {
                // Shifting left needs room before A. Shifting right, below, needs room after B.
                if(pointA > 0) {
                    int tmp = pointB - pointA;
                    // The +1 keeps the division defined when mDuration is still 0. A span above
                    // 80% of the file refuses the shift; for example, 50000 of 60000 ms gives
                    // about 0.83.
                    float tmpF = tmp * 1.0f / (mDuration + 1);
                    if (tmpF > 0.8) {
                        Toast.makeText(MainActivity.this, "没必要移动了", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // Order matters: B takes the old A first, then A is computed from that new B.
                    // A=30000, B=40000 becomes A=20000, B=30000, with A clamped at 0.
                    pointB = pointA;
                    pointA = pointB - tmp;
                    if (pointA < 0)
                        pointA = 0;
                    setRepeatBound(-1, pointA);
                    setRepeatBound(1, pointB);
                }
            } else if(view.getId() == R.id.btn_right_shift) {
                if(pointB < mDuration) {
                    int tmp = pointB - pointA;
                    float tmpF = tmp * 1.0f / (mDuration + 1);
                    if (tmpF > 0.8) {
                        Toast.makeText(MainActivity.this, "没必要移动了", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // Mirror of the left shift: A takes the old B, then B = A + span, clamped to
                    // mDuration. Playback then jumps to the new A.
                    pointA = pointB;
                    pointB = pointA + tmp;
                    if (pointB > mDuration)
                        pointB = mDuration;
                    setRepeatBound(-1, pointA);
                    setRepeatBound(1, pointB);
                    player.seekTo(pointA);
                }
            }
            // Every long press on these controls is consumed, so no click follows it.
            return true;
        }
    }

    /**
     * Long-press actions on the info labels: name/path, play statistics, speed and repeat limit.
     */
    public final class InfoLongClickListener implements View.OnLongClickListener {

        @Override
        public final boolean onLongClick(View view) {
            if (view.getId() == R.id.textInfo) {
                if (filePath != null && filePath.length() > 0) {
                    // Toggles the label between the bare file name and the full path.
                    if (fileNameView.getText().equals(new File(filePath).getName())) {
                        fileNameView.setText(filePath);
                    } else {
                        fileNameView.setText(new File(filePath).getName());
                    }
                }
                return true;
            } else if (view.getId() == R.id.playInfo) {
                // The label prefix tells which view is showing. Per-file stats switch to totals
                // over all files, and otherwise back to this file.
                if (binding.playInfoView.getText().toString().startsWith(Constants.strings[6])) {
                    HashMap<String, PlayDataManager.PlayStats> allData = prefs.loadPlayInfo();
                    if (allData == null) {
                        return true;
                    }
                    // Sums are kept in long so totals across many files cannot overflow int.
                    long long1 = 0;
                    long long2 = 0;
                    for (String key : allData.keySet()) {
                        // Null keys are skipped rather than looked up.
                        if (key == null) {
                            continue;
                        }
                        PlayDataManager.PlayStats data = prefs.getDailySnapshot(key);
                        long1 += (long) data.todayDuration;
                        long2 += (long) data.totalDuration;
                    }
                    // Stored durations are scaled by 1000 before formatting, so they are counted
                    // in seconds.
                    binding.playInfoView.setText(Constants.strings[8]
                            + AppUtils.formatTime(long1 * 1000, 0)
                                    + Constants.strings[9] + AppUtils.formatTime(long2 * 1000, 0));
                } else {
                    PlayDataManager.PlayStats data = prefs.getDailySnapshot(filePath);
                    long long1 = data.todayDuration;
                    long long2 = data.totalDuration;
                    binding.playInfoView.setText(Constants.strings[6]
                            + AppUtils.formatTime(long1 * 1000, 0)
                                + Constants.strings[7] + AppUtils.formatTime(long2 * 1000, 0));
                }
                return true;
            }else if(view.getId() == R.id.textSpeedInfo) {
                adjustSpeed(MainActivity.this, 1, 1);
                refreshProgressUi(MainActivity.this);
                return true;
            } else if(view.getId() == R.id.textRepeatInfo) {
                // toggle between the saved repeat limit and endless repeat
                if (repeatLimit >= 9999) {
                    repeatLimit = repeatCount2;
                } else {
                    repeatLimit = 9999;
                }
            }
            // False lets the view's normal click handling run as well.
            return false;
        }
    }

    public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            // Playback seeks only when the drag ends. While dragging, only the time label and wave
            // cursor follow.
            int time = seekBar.getProgress();
            if (seekBar.getId() == R.id.seekBar) {
                player.seekToMillis(time);
            }
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The fromUser check keeps progress updates made by the player from echoing into the
            // labels.
            if (seekBar.getId() == R.id.seekBar
                    && fromUser) {
                binding.currentTimeView.setText(AppUtils.formatTime(progress, 1));
                binding.waveView.setCurrentTime(progress);
            }
        }
    }

    /**
     * Keeps the lyric switch consistent with the trial state and with whether subtitles were
     * found.
     */
    public final class LyricModeClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            if (checkTrialExpired(MainActivity.this)) {
                // The switch has already flipped on click, so it is flipped back when the trial
                // has expired.
                binding.switchLyricMode.setChecked(!binding.switchLyricMode.isChecked());
                return;
            }
            if (view.getId() == R.id.switchLyricMode) {
                // Turning lyric mode on with no subtitle loaded is refused, and the switch is
                // reset to off.
                if(subtitleState == 0 && binding.switchLyricMode.isChecked()) {
                    Toast.makeText(MainActivity.this, "没有找到字幕", Toast.LENGTH_SHORT).show();
                    binding.switchLyricMode.setChecked(false);
                } else {
                    setLyricMode(binding.switchLyricMode.isChecked());
                }
            }
        }
    }
}
