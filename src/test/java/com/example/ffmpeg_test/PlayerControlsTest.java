/*
 * Tests the A-B repeat controls, the settings broadcasts, the media notification, the membership
 * gate and the saved parts menu on the started player. repeatMode puts the player in A-B mode
 * paused at 1000 ms, and most tests build on it. The tests drive the activity through button
 * clicks and broadcasts, and PlayerStartTest.settle lets each one take effect before the
 * assertions. Stored results are read back through a fresh PlayDataManager, which shows they were
 * persisted and not only held in memory.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.player.PlayDataManager;
import app.player.PlayerNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest extends PlayerTestBase {



    /** The player in A-B repeat mode on the sample, paused at 1000 ms. */
    static MainActivity repeatMode() throws Exception {
        MainActivity activity = PlayerStartTest.startPlayer();
        // Clicks the switch only when it is off, so the helper works whatever mode the player
        // starts in.
        if (!activity.binding.switchPlayMode.isChecked()) {
            activity.binding.switchPlayMode.performClick();
        }
        activity.player.seekToMillis(1000);
        PlayerStartTest.settle();
        return activity;
    }

    @Test
    public void abButtonsSetTheRangeAndNudgesMoveIt() throws Exception {
        MainActivity activity = repeatMode();
        assertEquals(2, activity.playMode);
        activity.binding.btnA.performClick();
        // The A button takes the current position: 1000 ms after the seek above.
        assertEquals(1000, activity.loopStart);
        activity.player.seekToMillis(3000);
        PlayerStartTest.settle();
        activity.binding.btnB.performClick();
        assertEquals(3000, activity.loopEnd);
        activity.binding.btnARight.performClick();
        // Each nudge moves a point by 500 ms: A goes from 1000 to 1500, and B from 3000 to 2500.
        assertEquals(1500, activity.loopStart);
        activity.binding.btnBLeft.performClick();
        assertEquals(2500, activity.loopEnd);
        // A new PlayDataManager reads the points from storage, proving the nudged values were
        // saved for the file.
        PlayDataManager.WaveExtra saved = new PlayDataManager(activity).getWaveExtra(activity.filePath);
        assertEquals(1500, saved.loopPointA);
        assertEquals(2500, saved.loopPointB);

        // reaching B jumps back to A
        activity.player.seekToMillis(2450);
        PlayerStartTest.settle();
        activity.sendBroadcast(new Intent("PlayerRepeatCheckAction").putExtra("intent_extra_repeat_check", 1));
        PlayerStartTest.settle();
        assertEquals(1500, activity.player.getPosition(), 200);

        activity.binding.btnBlinkPlay.performClick();
        // The blink play button switches to play mode 3.
        assertEquals(3, activity.playMode);
        activity.binding.btnResetAb.performClick();
    }

    @Test
    public void settingsBroadcastsChangeThePlayerAndSpeedIsEchoed() throws Exception {
        MainActivity activity = PlayerStartTest.startPlayer();
        activity.sendBroadcast(new Intent("setting_data_change_seek_step").putExtra("setting_seek_step", 8000));
        activity.sendBroadcast(new Intent("setting_data_change_repeat_cnt").putExtra("extra_play_segment_cnt", 7));
        // Speed is sent as 1 and comes back as a float above 1.0 in the echo broadcast.
        activity.sendBroadcast(new Intent("setting_data_change_speed").putExtra("setting_speed", 1));
        PlayerStartTest.settle();
        assertEquals(8000, activity.seekStep);
        assertEquals(7, activity.repeatLimit);
        Intent echo = LibraryScreensTest.lastBroadcast("setting_data_has_changed_speed");
        assertTrue(echo.getFloatExtra("setting_speed", 0) > 1.0f);
    }

    @Test
    public void notificationShowsAndItsButtonsDriveThePlayer() throws Exception {
        MainActivity activity = PlayerStartTest.startPlayer();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under PlayerNotification.NOTIFICATION_ID and starts in the
        // paused state.
        Notification shown = shadowOf(manager).getNotification(PlayerNotification.NOTIFICATION_ID);
        assertEquals("已暂停", shown.extras.getString(Notification.EXTRA_TEXT));
        // The second action toggles play; firing its pending intent starts playback and reposts
        // the notification with the playing text and the file name as title.
        shown.actions[1].actionIntent.send();
        PlayerStartTest.settle();
        assertTrue(activity.player.isPlaying());
        shown = shadowOf(manager).getNotification(PlayerNotification.NOTIFICATION_ID);
        assertEquals("播放中", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("NCE_Lesson_1.mp3", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void anEndedMembershipGatesTheSegmentControls() throws Exception {
        MainActivity activity = repeatMode();
        // An expire flag of 1 sets expireFlag, after which the A button leaves loopStart unchanged
        // and the user gets a dialog or a toast.
        activity.sendBroadcast(new Intent("UserDataChanged").putExtra("intent_extra_expire", 1));
        PlayerStartTest.settle();
        assertTrue(activity.expireFlag);
        int before = activity.loopStart;
        activity.binding.btnA.performClick();
        assertEquals(before, activity.loopStart);
        assertTrue(ShadowDialog.getLatestDialog() != null || "体验功能结束 请联系客服".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void moreMenuSavesTheRangeOnATapAndRemovesItOnALongPress() throws Exception {
        MainActivity activity = repeatMode();
        activity.binding.btnA.performClick();
        activity.player.seekToMillis(2500);
        PlayerStartTest.settle();
        activity.binding.btnB.performClick();
        activity.binding.btnPartMore.performClick();
        // A tap on the first menu row saves the current range (1000 to 2500 ms) as a part of the
        // file; a long press on the same row removes it again.
        LibraryScreensTest.menuRow(0).performClick();
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        PlayDataManager stored = new PlayDataManager(activity);
        // The parts are loaded lazily, so the fresh instance needs this call before playParts is
        // read.
        stored.ensurePlayPartsLoaded();
        PlayDataManager.PlaySegment part = stored.playParts.get(activity.filePath).segments.get(0);
        assertEquals(1000, part.start);
        assertEquals(2500, part.end);

        activity.binding.btnPartMore.performClick();
        LibraryScreensTest.menuRow(0).performLongClick();
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        stored = new PlayDataManager(activity);
        stored.ensurePlayPartsLoaded();
        assertTrue(stored.playParts.get(activity.filePath).segments.isEmpty());
    }
}
