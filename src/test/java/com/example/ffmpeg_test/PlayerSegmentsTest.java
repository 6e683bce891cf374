/*
 * Tests segment mode on the sample, which holds three tones separated by pauses and so analyses to
 * three segments. segmentMode waits for that analysis, then turns the play-mode switch off. The
 * tests step through segments, count repeats, save and replay marks, nudge and rebuild the bounds,
 * and treat volume keys as commands. Several tests reload a new WaveView from the file path to
 * show that bound changes were stored.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.player.PlayDataManager;
import app.player.PlayerNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerSegmentsTest extends PlayerTestBase {



    /** The player in segment mode on the sample (three tones with pauses), not playing. */
    static MainActivity segmentMode() throws Exception {
        MainActivity activity = PlayerStartTest.startPlayer();
        // The analysis runs asynchronously; until it yields three segments, stepping and indices
        // would be meaningless.
        OnlineScreensTest.waitFor(() -> activity.binding.waveView.getABSize() == 3);
        if (activity.binding.switchPlayMode.isChecked()) {
            activity.binding.switchPlayMode.performClick();
        }
        PlayerStartTest.settle();
        return activity;
    }

    @Test
    public void segmentsAreStepped() throws Exception {
        MainActivity activity = segmentMode();
        assertEquals(1, activity.playMode);
        // The label is 1-based: index 1 shows "2 / 3".
        activity.binding.btnNextSeg.performClick();
        assertEquals(1, activity.segmentIndex);
        assertEquals("2 / 3", activity.binding.ctrMaskViewSegInfo.getText().toString());
        // Stepping back from index 1 goes to 0, then wraps to the last segment, 2, shown as "3 /
        // 3".
        activity.binding.btnPrevSeg.performClick();
        activity.binding.btnPrevSeg.performClick();
        assertEquals(2, activity.segmentIndex);
        assertEquals("3 / 3", activity.binding.ctrMaskViewSegInfo.getText().toString());
    }

    @Test
    public void aSegmentPlaysRepeatLimitTimesThenMovesOn() throws Exception {
        MainActivity activity = segmentMode();
        // With a limit of 2 and the count at 1, the first arrival at the segment's end replays
        // segment 0, and the second moves on to segment 1 and sets the count back to 1.
        activity.repeatLimit = 2;
        activity.repeatCount = 1;
        int end = activity.loopEnd;
        for (int arrival = 1; arrival < 2; arrival++) {
            activity.player.seekToMillis(end);
            PlayerStartTest.settle();
            activity.sendBroadcast(new Intent("PlayerRepeatCheckAction").putExtra("intent_extra_repeat_check", 1));
            PlayerStartTest.settle();
            assertEquals(0, activity.segmentIndex);
        }
        activity.player.seekToMillis(end);
        PlayerStartTest.settle();
        activity.sendBroadcast(new Intent("PlayerRepeatCheckAction").putExtra("intent_extra_repeat_check", 1));
        PlayerStartTest.settle();
        assertEquals(1, activity.segmentIndex);
        assertEquals(1, activity.repeatCount);
    }

    @Test
    public void marksAreSavedPlayedInOrderAndRemoved() throws Exception {
        MainActivity activity = segmentMode();
        PlayDataManager prefs = activity.prefs;
        // Marks segment 0, steps to segment 2 and marks it, so two marks exist, in order of their
        // start times.
        activity.binding.btnMarkSeg.performClick();
        activity.binding.btnNextSeg.performClick();
        activity.binding.btnNextSeg.performClick();
        activity.binding.btnMarkSeg.performClick();
        java.util.LinkedList<PlayDataManager.MarkSegment> marks = prefs.loadMarkSegments(activity.filePath);
        assertEquals(2, marks.size());
        assertTrue(marks.get(0).start < marks.get(1).start);

        // With the mark switch on, stepping plays the marks in turn, and loopStart follows the
        // mark at playlistIndex.
        activity.binding.switchPlayMark.performClick();
        assertTrue(activity.playlistMode);
        activity.binding.btnNextSeg.performClick();
        assertEquals(marks.get(activity.playlistIndex).start, activity.loopStart);

        activity.binding.switchPlayMark.performClick();
        activity.segmentIndex = 0;
        activity.playCurrentSegment();
        // Back in plain segment mode on segment 0, a long press removes that segment's mark,
        // leaving one.
        activity.binding.btnMarkSeg.performLongClick();
        assertEquals(1, prefs.loadMarkSegments(activity.filePath).size());
    }

    @Test
    public void segmentBoundsMoveAndAreKept() throws Exception {
        MainActivity activity = segmentMode();
        WaveView.ABPair first = activity.binding.waveView.segments.get(0);
        int start = first.startTime, end = first.endTime;
        // Each nudge moves a bound by 150 ms; A and B both move right, and B moving left returns
        // to its old end.
        activity.binding.btnSegARight.performClick();
        activity.binding.btnSegBRight.performClick();
        assertEquals(start + 150, first.startTime);
        assertEquals(end + 150, first.endTime);
        activity.binding.btnSegBLeft.performClick();
        assertEquals(end, first.endTime);

        // A new view loading the same file sees the moved start and the restored end, so each
        // nudge is stored at once.
        WaveView reopened = new WaveView(activity, org.robolectric.Robolectric.buildAttributeSet().build());
        assertTrue(reopened.loadWave(activity.filePath, 0));
        assertEquals(start + 150, reopened.segments.get(0).startTime);
        assertEquals(end, reopened.segments.get(0).endTime);
    }

    @Test
    public void breakpointMenuRebuildsTheSegmentsAndTheZoomPopupScales() throws Exception {
        MainActivity activity = segmentMode();
        activity.binding.btnSegARight.performClick();
        int moved = activity.binding.waveView.segments.get(0).startTime;
        activity.binding.btnSegMore.performClick();
        // the reset item (a tap on its row, the menu's long-press action) analyses the file anew
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        androidx.recyclerview.widget.RecyclerView rows = popup.getContentView().findViewById(R.id.more_seg_menu_view);
        // The long-press action of row 3 analyses the file again, replacing the moved start with
        // one found from the audio.
        LibraryScreensTest.row(rows, 3).performLongClick();
        OnlineScreensTest.waitFor(() -> activity.binding.waveView.getABSize() == 3);
        assertTrue(activity.binding.waveView.segments.get(0).startTime != moved);

        activity.binding.btnSettingWave.performClick();
        long before = activity.binding.waveView.getPxTime();
        // The wave settings popup's zoom-in button changes the view's time per pixel.
        activity.playerView.contentView.findViewById(R.id.btn_zoom_in).performClick();
        assertTrue(activity.binding.waveView.getPxTime() != before);
    }

    @Test
    public void volumeKeysStepSegmentsWhenSetAsCommands() throws Exception {
        MainActivity activity = segmentMode();
        activity.binding.btnPlay.performClick();
        PlayerStartTest.settle();
        Intent volumeDown = new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", 3)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 4)
                .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 5);
        // A volume-down change does nothing to segments until the vol_as_cmd config is 1; after
        // that, the same change steps to the next segment.
        activity.sendBroadcast(volumeDown);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.segmentIndex);
        activity.prefs.saveConfig("vol_as_cmd", "1");
        activity.sendBroadcast(volumeDown);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.segmentIndex);
    }

    @Test
    public void dotsMergeInsertAndRemoveSegments() throws Exception {
        MainActivity activity = segmentMode();
        WaveView wave = activity.binding.waveView;
        int secondEnd = wave.segments.get(1).endTime;
        // Merging joins the first two segments: two remain, and the first now ends where the
        // second ended.
        activity.binding.btnMergeDot.performClick();
        assertEquals(2, wave.getABSize());
        assertEquals(secondEnd, wave.segments.get(0).endTime);

        activity.player.seekToMillis(1000);
        PlayerStartTest.settle();
        // Inserting at 1000 ms splits the first segment there, and the new segment starts 15
        // samples later (15 * msPerSample ms).
        activity.binding.btnInsertDot.performClick();
        assertEquals(3, wave.getABSize());
        assertEquals(1000, wave.segments.get(0).endTime);
        assertEquals(1000 + 15 * wave.msPerSample, wave.segments.get(1).startTime);

        // a long press removes the current segment
        activity.binding.btnRemoveDot.performLongClick();
        assertEquals(2, wave.getABSize());
        // A reloaded view still has two segments, so the removal was stored.
        WaveView reopened = new WaveView(activity, org.robolectric.Robolectric.buildAttributeSet().build());
        assertTrue(reopened.loadWave(activity.filePath, 0));
        assertEquals(2, reopened.getABSize());
    }
}
