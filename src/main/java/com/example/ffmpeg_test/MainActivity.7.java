package com.example.ffmpeg_test;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import base.BaseActivity;
import com.example.ffmpeg_test.MenuAdapter.MenuItem;
import app.constants.Constants;
import databinding.ActivityMainBinding;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import listeners.PlayerListeners;
import org.json.JSONObject;
import app.player.AppUtils;
import app.player.PlayDataManager;
import app.player.PlayDataManager.MarkSegment;
import app.player.PlayDataManager.PlaySegment;
import app.player.PlayDataManager.SegmentList;
import app.player.PlayDataManager.WaveExtra;
import app.popup.BaseMenuPopup;

/**
 * Player screen. The fields below hold playback and loop state that the click listeners read and
 * change.
 */
public class MainActivity extends BaseActivity {
    /**
     * Opens the segment menu for btn_part_more: save (tap) or remove (long press) the current
     * loop, step to the previous or next stored segment, or list the stored segments. Other ids
     * are ignored.
     */
    public final class MenuClickListener2 implements View.OnClickListener {

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {

            if (view.getId() == R.id.btn_part_more) {

                // A new popup is built on each click.
                final BaseMenuPopup menu2 = new BaseMenuPopup(MainActivity.this, null);

                ArrayList<MenuEntry> items = new ArrayList<>();
                items.add(new MenuEntry("保存该段(长按移除)", "save", R.mipmap.icon_save));
                items.add(new MenuEntry("上一段", "prev", R.mipmap.ab_left));
                items.add(new MenuEntry("下一段", "next", R.mipmap.ab_right));
                items.add(new MenuEntry("段列表", "detail", R.mipmap.icon_list));
                menu2.callback = new BaseMenuPopup.Callback() {
                    @Override
                    public final void onItemClick(int index) {

                        // When the trial check fails, the handler returns before the menu is
                        // dismissed.
                        if (checkTrialExpired(MainActivity.this)) {
                            return;
                        }

                        if (index == 0) {
                            boolean flag = true;
                            MainActivity mainActivity = MainActivity.this;
                            PlayDataManager playDataManager = mainActivity.prefs;
                            String curFilePath = mainActivity.filePath;
                            int i = mainActivity.loopStart;
                            int i2 = mainActivity.loopEnd;
                            // This check sits outside the try, so a null prefs throws out of the
                            // handler instead of ending in the failure toast.
                            Objects.requireNonNull(playDataManager);
                            JSONObject jSONObject2 = null;
                            try {
                                playDataManager.ensurePlayPartsLoaded();
                                // playParts is keyed by file path, and a file's list is created on
                                // its first save.
                                SegmentList segmentList = playDataManager.playParts.get(curFilePath);
                                if (segmentList == null) {
                                    segmentList = new SegmentList();
                                    playDataManager.playParts.put(curFilePath, segmentList);
                                }
                                // When addSegment returns false, nothing is written and the
                                // failure toast is shown.
                                if (segmentList.addSegment(i, i2)) {
                                    jSONObject2 = new JSONObject();
                                    for (String str4 : playDataManager.playParts.keySet()) {
                                        jSONObject2.putOpt(str4, playDataManager.playParts.get(str4));
                                    }
                                    // The whole playParts map, with every file's list, is
                                    // serialised and overwrites play_part.txt. A write failure
                                    // lands in the catch and counts as a failed add.
                                    FileOutputStream fileOutputStream = new FileOutputStream(AppUtils
                                            .createExternalDirectories("play_data") + "/play_part.txt");
                                    fileOutputStream.write(jSONObject2.toString().getBytes());
                                    fileOutputStream.close();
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
                                    FileOutputStream fileOutputStream2 = new FileOutputStream(AppUtils
                                            .getPlayerDataDir("play_data") + "/play_part.txt");
                                    fileOutputStream2.write(jSONObject2.toString().getBytes());
                                    fileOutputStream2.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(MainActivity.this, flag ? "加入成功" : "可能重复,加入失败", 0).show();
                        } else if (index == 1 || index == 2) {
                            // +1 asks for the next stored segment and -1 for the previous one,
                            // relative to the current loopStart/loopEnd.
                            int i3 = index == 2 ? 1 : -1;
                            MainActivity mainActivity = MainActivity.this;
                            PlaySegment findPrevNextSegment = mainActivity.prefs.getAdjacentSegment(mainActivity.filePath, mainActivity.loopStart, mainActivity.loopEnd, i3);
                            if (findPrevNextSegment != null) {
                                // The start bound is set before the end bound, and the seek comes
                                // last and reads loopStart.
                                setRepeatBound(-1, findPrevNextSegment.start);

                                setRepeatBound(1, findPrevNextSegment.end);
                                player.seekTo(loopStart);
                            } else {
                                Toast.makeText(MainActivity.this, "没有段", 0).show();
                            }
                        } else if (index == 3) {
                            // segs stays null when the file has never had a segment saved.
                            ArrayList<PlaySegment> segs = null;
                            final BaseMenuPopup menu3 = new BaseMenuPopup(MainActivity.this, null);
                            ArrayList<MenuEntry> items2 = new ArrayList<>();
                            MainActivity mainActivity2 = MainActivity.this;
                            PlayDataManager playDataManager2 = mainActivity2.prefs;
                            String str5 = mainActivity2.filePath;
                            playDataManager2.ensurePlayPartsLoaded();
                            SegmentList segmentList2 = playDataManager2.playParts.get(str5);
                            if (segmentList2 != null) {
                                segs = segmentList2.segments;
                            }
                            if (segs != null && segs.size() > 0) {
                                MainActivity mainActivity3 = MainActivity.this;
                                PlayDataManager playDataManager3 = mainActivity3.prefs;
                                String str6 = mainActivity3.filePath;
                                int i4 = mainActivity3.loopStart;
                                int i5 = mainActivity3.loopEnd;
                                playDataManager3.ensurePlayPartsLoaded();
                                SegmentList segmentList3 = playDataManager3.playParts.get(str6);
                                // This is -1 when the file has no list or the current
                                // loopStart/loopEnd match no stored segment, and then no row gets
                                // the check mark.
                                int indexOfSegment = segmentList3 != null ? segmentList3.indexOfSegment(i4, i5) : -1;
                                for (int i6 = 0; i6 < segs.size(); i6++) {
                                    String format = String.format("%d   %s - %s", i6 + 1,
                                            AppUtils.formatTime(segs.get(i6).start, 1),
                                            AppUtils.formatTime(segs.get(i6).end, 1));
                                    if (i6 == indexOfSegment) {
                                        format = format + " √";
                                    }
                                    items2.add(new MenuEntry(format, "", 0));
                                }
                                menu3.setItems(items2);
                                // Each row takes 46 dp and the height stops at 690 dp, which is 15
                                // rows. Four segments give 184 dp, and twenty give 690 dp with the
                                // rest scrolling.
                                int size = items2.size() * 46;
                                if (items2.size() > 15) {
                                    size = 690;
                                }
                                menu3.setSizeDp(180.0f, size);
                                menu3.showAsDropDown(view);
                                RecyclerView recyclerView = (RecyclerView) menu3.contentView.findViewById(R.id.main_menu_view);
                                // Index 0 is already at the top, and -1 matches no row, so only
                                // later rows need a scroll.
                                if (recyclerView != null && indexOfSegment > 0) {
                                    recyclerView.scrollToPosition(indexOfSegment);
                                }
                            } else {
                                Toast.makeText(MainActivity.this, "没有段", 0).show();
                            }
                            final ArrayList<PlaySegment> segList = segs;
                            // Only a long press picks a segment; a plain tap does nothing. The
                            // callback is attached even when the list is empty and the popup was
                            // never shown.
                            menu3.callback = new BaseMenuPopup.Callback() {
                                @Override
                                public final void onItemLongClick(int i) {
                                    int start = segList.get(i).start;
                                    int requestCode = MainActivity.defaultRequestCode;
                                    setRepeatBound(-1, start);

                                    setRepeatBound(1, segList.get(i).end);

                                    player.seekTo(loopStart);
                                    menu3.dismiss();
                                }

                                @Override
                                public final void onItemClick(int i) {
                                }
                            };
                        }
                        // The outer menu closes after every item, including after the segment list
                        // popup has been opened.
                        menu2.dismiss();
                    }

                    @Override
                    public final void onItemLongClick(int index) {
                        // A long press only acts on the save row, where it removes the current
                        // loop.
                        if (checkTrialExpired(MainActivity.this)) {
                            return;
                        }
                        if (index == 0) {
                            MainActivity mainActivity = MainActivity.this;
                            PlayDataManager playDataManager2 = mainActivity.prefs;
                            String curFilePath2 = mainActivity.filePath;
                            int i7 = mainActivity.loopStart;
                            int i8 = mainActivity.loopEnd;
                            Objects.requireNonNull(playDataManager2);
                            // This stays null on any failure, which picks the failure toast.
                            PlaySegment removed = null;
                            try {
                                playDataManager2.ensurePlayPartsLoaded();
                                SegmentList segmentList4 = playDataManager2.playParts.get(curFilePath2);
                                if (segmentList4 != null) {
                                    // -1 means nothing was removed and the file is left alone. A
                                    // value of 0 or more is an index into segments, and -2 yields
                                    // a zero-length placeholder.
                                    int removeIndex = segmentList4.removeSegment(i7, i8);
                                    if (removeIndex != -1) {
                                        JSONObject jSONObject3 = new JSONObject();
                                        for (String str7 : playDataManager2.playParts.keySet()) {
                                            jSONObject3.putOpt(str7, playDataManager2.playParts.get(str7));
                                        }
                                        FileOutputStream fileOutputStream3 = new FileOutputStream(AppUtils
                                                .createExternalDirectories("play_data") + "/play_part.txt");
                                        fileOutputStream3.write(jSONObject3.toString().getBytes());
                                        fileOutputStream3.close();
                                        if (removeIndex >= 0) {
                                            // The segment is read after removeSegment has
                                            // returned, so it is whatever the list holds at that
                                            // index at that point.
                                            removed = segmentList4.segments.get(removeIndex);
                                        } else if (removeIndex == -2) {
                                            removed = new PlaySegment(0, 0);
                                        }
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            if (removed != null) {
                                int start = removed.start;
                                // The -2 placeholder has start + end of 0. It counts as a success
                                // but leaves the repeat bounds and the position unchanged.
                                if (removed.end + start > 0) {
                                    setRepeatBound(-1, start);
                                    setRepeatBound(1, removed.end);
                                    player.seekTo(loopStart);
                                }
                            }

                            Toast.makeText(MainActivity.this, removed != null ? "移除成功" : "移除失败", 0).show();
                        }
                        menu2.dismiss();
                    }
                };
                menu2.setItems(items);
                // Each row takes 45.5 dp, so the four items give 182 dp.
                menu2.setSizeDp(180.0f, ((float) items.size()) * 45.5f);
                menu2.showAsDropDown(view);
            }
        }
    }

    /**
     * Handles the play-mode switch, segment navigation, the segment editing buttons and the mark
     * switch. All of these except prev/next stop once the trial has expired.
     */
    public final class PlayControlClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            boolean flag;
            int id = view.getId();
            // i2 and i3 double as success flags for the edit branches below.
            int i2 = 0;
            int i3 = 1;

            if (id == R.id.switchPlayMode) {
                String[] strArr = Constants.labels;
                String str2 = strArr[4];
                // Checked switches to A-B repeat (playMode 2) and unchecked to segment play
                // (playMode 1). The choice is stored under last_repeat_mode.
                if (isRepeatChecked(MainActivity.this)) {
                    MainActivity.this.playMode = 2;
                    str2 = strArr[5];
                    // performClick, not setChecked, turns the lock off, so the lock's own click
                    // handling runs before it is hidden.
                    if (MainActivity.this.binding.switchLock.isChecked()) {
                        MainActivity.this.binding.switchLock.performClick();
                    }
                    // 0 is View.VISIBLE and 4 is View.INVISIBLE, so hidden controls keep their
                    // layout space.
                    MainActivity.this.binding.layoutAbMode.setVisibility(0);

                    MainActivity.this.binding.switchLock.setVisibility(4);
                    MainActivity.this.binding.layoutDotInsert.setVisibility(4);
                    MainActivity.this.binding.layoutDotMerge.setVisibility(4);
                    MainActivity.this.binding.layoutSegmentNav.setVisibility(4);
                    MainActivity.this.binding.layoutSegmentEdit.setVisibility(4);

                    MainActivity.this.binding.layoutPointA.setVisibility(0);
                    MainActivity.this.binding.layoutPointB.setVisibility(0);
                    MainActivity.this.binding.layoutMark.setVisibility(4);
                    MainActivity.this.binding.switchPlayMark.setVisibility(4);
                    MainActivity.this.binding.layoutPartMore.setVisibility(4);

                    MainActivity.this.binding.waveView.setModePlay(2);
                    MainActivity.this.prefs.setLastPlayValue("last_repeat_mode", "2");
                    if (hasPlaySource(MainActivity.this)) {
                        WaveExtra wExtra = MainActivity.this.prefs.getWaveExtra(MainActivity.this.filePath);
                        boolean e3 = false;
                        if (wExtra != null) {
                            // A stored A of 0 is accepted, but B must be above 0. If either check
                            // fails, the bounds are cleared with setRepeatBound(0, -1).
                            boolean c = wExtra.loopPointA >= 0;
                            e3 = wExtra.loopPointB > 0;
                            flag = e3;
                            e3 = c;
                        } else {
                            flag = false;
                        }
                        // At this point e3 holds the A check and flag holds the B check.
                        if (!e3 || !flag) {
                            MainActivity.this.setRepeatBound(0, -1);
                        } else {
                            MainActivity.this.loopStart = wExtra.loopPointA;
                            MainActivity.this.loopEnd = wExtra.loopPointB;
                            MainActivity.this.setRepeatBound(-1, MainActivity.this.loopStart);
                            MainActivity.this.setRepeatBound(1, MainActivity.this.loopEnd);
                            MainActivity mainActivity = MainActivity.this;
                            mainActivity.player.seekToMillis(mainActivity.loopStart);
                        }
                    }
                    MainActivity.this.abMode = false;
                    MainActivity.this.binding.layoutSegmentInfo.setVisibility(4);
                    TextView durationView = MainActivity.this.binding.textSegmentDuration;
                    StringBuilder builder = new StringBuilder("该段时长:");
                    // The duration shown is loopEnd - loopStart after any restore or reset above.
                    durationView.setText(builder.append(AppUtils.formatTime(MainActivity.this.loopEnd - MainActivity.this.loopStart, 0)).toString());
                } else {
                    MainActivity mainActivity2 = MainActivity.this;
                    mainActivity2.playMode = 1;

                    mainActivity2.binding.layoutAbMode.setVisibility(4);

                    // The insert and merge controls only come back while the lock is off.
                    if (!MainActivity.this.binding.switchLock.isChecked()) {
                        MainActivity.this.binding.layoutDotInsert.setVisibility(0);
                        MainActivity.this.binding.layoutDotMerge.setVisibility(0);
                    }
                    MainActivity.this.binding.switchLock.setVisibility(0);

                    MainActivity.this.binding.layoutSegmentNav.setVisibility(0);
                    MainActivity.this.binding.layoutSegmentEdit.setVisibility(0);

                    MainActivity.this.binding.layoutPointA.setVisibility(4);
                    MainActivity.this.binding.layoutPointB.setVisibility(4);

                    MainActivity.this.binding.layoutMark.setVisibility(0);
                    MainActivity.this.binding.switchPlayMark.setVisibility(0);
                    MainActivity.this.binding.layoutSegmentInfo.setVisibility(0);
                    MainActivity.this.binding.layoutPartMore.setVisibility(0);

                    MainActivity.this.binding.waveView.setModePlay(1);
                    MainActivity.this.prefs.setLastPlayValue("last_repeat_mode", "1");
                    if (hasPlaySource(MainActivity.this)) {
                        MainActivity mainActivity3 = MainActivity.this;
                        // The segment under the current play position becomes current before
                        // playback restarts.
                        mainActivity3.segmentIndex = mainActivity3.binding.waveView.findSegmentIndex(mainActivity3.player.getPosition());
                        MainActivity.this.playCurrentSegment();
                    }
                }
                MainActivity.this.binding.textPlayMode.setText(str2);
            }
            // Only the previous/next segment buttons skip the trial check, and every other id
            // returns here once it has expired. The play-mode switch above has already been
            // applied by then.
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
                // Both arguments carry the same sign: -1 for the previous button and 1 for the
                // next.
                stepSegment(MainActivity.this, id == R.id.btn_prev_seg ? -1 : 1,
                        id == R.id.btn_prev_seg ? -1 : 1);
            }
            // i2 is still 0 here and is passed as is to each boundary move.
            if (id == R.id.btn_seg_ALeft) {
                moveSegmentBoundary(MainActivity.this, -1, i2);
            } else if (id == R.id.btn_seg_ARight) {
                moveSegmentBoundary(MainActivity.this, 1, i2);
            } else if (id == R.id.btn_seg_BLeft) {
                moveSegmentBoundary(MainActivity.this, -2, i2);
            } else if (id == R.id.btn_seg_BRight) {
                moveSegmentBoundary(MainActivity.this, 2, i2);
            } else if (id == R.id.btn_insertDot) {
                MainActivity mainActivity4 = MainActivity.this;
                int position = mainActivity4.player.getPosition();
                int segmentIndex = mainActivity4.segmentIndex;
                // With several segments per play, segmentIndex need not be the one under the play
                // position, so it is looked up from the position.
                if (mainActivity4.segmentsPerPlay > 1) {
                    segmentIndex = mainActivity4.binding.waveView.findSegmentIndex(position);
                }
                WaveView waveView = mainActivity4.binding.waveView;
                // A split needs the play position at least tickInterval away from both ends of the
                // current segment, and an index past the end is refused. With a segment of
                // 1000–5000 and a tickInterval of 500, a position of 1200 is refused and 3000 is
                // accepted.
                if (!(segmentIndex < waveView.segments.size())
                        ? false
                        : position - waveView.segments.get(segmentIndex).startTime >= waveView.tickInterval
                        && waveView.segments.get(segmentIndex).endTime - position >= waveView.tickInterval
                ) {
                    // The right part starts 15 samples after the split point, which leaves a gap
                    // of 15 * msPerSample. With msPerSample 20 and a split at 3000, the left part
                    // ends at 3000 and the right part starts at 3300.
                    int i4 = position + (waveView.msPerSample * 15);
                    int i5 = waveView.segments.get(segmentIndex).endTime;
                    waveView.segments.get(segmentIndex).endTime = position;
                    waveView.segments.add(segmentIndex + 1, new WaveView.ABPair(i4, i5));
                    // Markers are keyed by sample index (position / msPerSample). Here, as in the
                    // add branch, 3 is put at a segment end and 2 at a segment start.
                    waveView.markers.put(position / waveView.msPerSample, 3);
                    int i6 = position / waveView.msPerSample;
                    waveView.markers.put(15 + i6, 2);
                    waveView.saveInfo();
                    i2 = 1;
                }
                if (i2 != 0) {
                    mainActivity4.repeatCount = 1;
                    mainActivity4.playCurrentSegment();
                } else {
                    Toast.makeText(mainActivity4, Constants.labels[12], 0).show();
                }
            } else if (id == R.id.btn_mergeDot) {
                MainActivity mainActivity5 = MainActivity.this;
                int position2 = mainActivity5.player.getPosition();
                int segmentIndex2 = mainActivity5.segmentIndex;
                if (mainActivity5.segmentsPerPlay > 1) {
                    segmentIndex2 = mainActivity5.binding.waveView.findSegmentIndex(position2);
                }
                WaveView waveView2 = mainActivity5.binding.waveView;
                // Merging needs at least two segments and a current segment that is not the last.
                // The current segment is joined with the one after it.
                if (!(waveView2.segments.size() <= 1
                        ? false
                        : segmentIndex2 < waveView2.segments.size() - 1
                )) {
                    i2 = 0;
                } else {
                    // These are the sample keys of the two inner markers, taken before the next
                    // segment is removed.
                    int i7 = waveView2.segments.get(segmentIndex2).endTime / waveView2.msPerSample;
                    int i8 = waveView2.segments.get(segmentIndex2 + 1).startTime / waveView2.msPerSample;
                    // The merged segment keeps its own start and takes the next segment's end.
                    waveView2.segments.get(segmentIndex2).endTime = waveView2.segments.get(segmentIndex2 + 1).endTime;
                    waveView2.segments.remove(segmentIndex2 + 1);
                    waveView2.markers.remove(Integer.valueOf(i7));
                    waveView2.markers.remove(Integer.valueOf(i8));
                    waveView2.saveInfo();
                    i2 = 1;
                }
                if (i2 != 0) {
                    mainActivity5.repeatCount = 1;
                    mainActivity5.playCurrentSegment();
                } else {
                    Toast.makeText(mainActivity5, Constants.labels[14], 0).show();
                }
            } else if (id != R.id.btn_removeDot) {
                if (id == R.id.btn_addDot) {
                    MainActivity mainActivity7 = MainActivity.this;
                    int position4 = mainActivity7.player.getPosition();
                    WaveView waveView4 = mainActivity7.binding.waveView;
                    Iterator<WaveView.ABPair> it = waveView4.segments.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            flag = false;
                            break;
                        }
                        WaveView.ABPair pair = it.next();
                        // Only a position strictly inside a segment is refused; one exactly on a
                        // boundary gets a new segment.
                        if (position4 < pair.endTime && position4 > pair.startTime) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        // i3 starts at 1 and is cleared on refusal, which shows labels[16] instead
                        // of playing.
                        i3 = 0;
                    } else {
                        int findSegmentIndex = waveView4.findSegmentIndex(position4);
                        // The new segment spans 750 on either side of the position, clamped to 0
                        // and the duration. A position of 400 gives 0–1150, and with a duration of
                        // 10000 a position of 9800 gives 9050–10000.
                        int i8 = position4 - 750;
                        if (i8 < 0) {
                            i8 = 0;
                        }
                        int i9 = position4 + 750;
                        if (i9 > waveView4.getDuration()) {
                            i9 = (int) waveView4.getDuration();
                        }
                        waveView4.segments.add(findSegmentIndex, new WaveView.ABPair(i8, i9));
                        waveView4.markers.put(i8 / waveView4.msPerSample, 2);
                        waveView4.markers.put(i9 / waveView4.msPerSample, 3);
                        int i10 = i8 / waveView4.msPerSample;
                        int i11 = i9 / waveView4.msPerSample;
                        waveView4.saveInfo();
                    }
                    if (i3 != 0) {
                        mainActivity7.playCurrentSegment();
                    } else {
                        Toast.makeText(mainActivity7, Constants.labels[16], 0).show();
                    }
                } else if (id == R.id.switchPlayMark) {
                    if (MainActivity.this.binding.switchPlayMark.isChecked()) {
                        MainActivity mainActivity8 = MainActivity.this;
                        mainActivity8.segmentList = mainActivity8.prefs.loadMarkSegments(mainActivity8.filePath);
                        // A null or empty marked list turns the switch back off, so the switch
                        // state and playlistMode stay in step.
                        if (MainActivity.this.segmentList != null
                                && MainActivity.this.segmentList.size() > 0
                        ) {
                            MainActivity mainActivity9 = MainActivity.this;
                            mainActivity9.playlistMode = true;
                            // The marked playlist starts at its first entry with the repeat count
                            // reset.
                            mainActivity9.playlistIndex = 0;
                            mainActivity9.repeatCount = 1;
                            MainActivity.this.player.seekTo(MainActivity.this.focusCurrentSegment());
                        } else {
                            Toast.makeText(MainActivity.this, "没有收藏", 0).show();
                            MainActivity.this.binding.switchPlayMark.setChecked(false);
                        }
                    } else {
                        MainActivity.this.playlistMode = false;
                    }
                } else if (id == R.id.btn_mark_seg) {
                    markSegment(MainActivity.this);
                }
            }
            // The view is redrawn after every click, whatever its id.
            MainActivity.this.binding.waveView.postInvalidate();
        }
    }

    public static final int defaultRequestCode;

    public PlayerListeners.FileListAdapter fileListAdapter;
    public ActivityMainBinding binding;
    public HeadsetReceiver headsetReceiver;
    public FileReceiver fileReceiver;
    public VolumeReceiver volumeReceiver;
    public FileListReceiver fileListReceiver;
    public PlayerListeners.PlayerStateListener mediaCallback;

    /**
     * Null until a player is attached.
     */
    public PlayerController player = null;

    public int duration = 0;
    public String title = null;
    public String albumName;
    public String filePath;

    public int seekStep = 5000;
    public int abStep = 0;
    public int loopStart = 0;
    public int loopEnd = 0;
    public boolean abMode = false;
    public boolean playlistMode = false;
    public int segmentIndex = 0;
    public int playlistIndex = 0;
    public int repeatCount = 1;
    public int repeatCount2 = 3;
    public int repeatLimit = 3;
    public int sleepSpan = 10;
    public int idleMode = 0;
    public int segmentsPerPlay = 1;
    /**
     * 2 is A-B repeat and 1 is segment play, as set by the mode switch.
     */
    public int playMode = 2;
    public PlayDataManager prefs = null;
    public int selectedIndex = 0;
    public int lyricState = 0;
    public LinkedList<MarkSegment> segmentList;

}
