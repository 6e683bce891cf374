/*
 * Robolectric tests that drive the player's landscape screen, its title bar menus, headset
 * unplugging and video display. Each test starts the player through PlayerStartTest.startPlayer()
 * and then acts through clicks or broadcasts. After every broadcast or click that sets off player
 * work, it calls PlayerStartTest.settle() so that queued work has run before the views or the
 * player are checked. The landscape screen is opened on the same file as the running player, so
 * its buttons act on that player's media.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.player.PlayDataManager;
import app.player.PlayerNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LandscapeAndMenusTest extends PlayerTestBase {



    @Test
    public void landscapeShowsProgressAndLyricAndDrivesThePlayer() throws Exception {
        // Gives the landscape activity the running player's file path and a LyricExist flag of 1,
        // so that it builds itself for a file with lyrics.
        MainActivity player = PlayerStartTest.startPlayer();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainLandActivity.class)
                .putExtra("file_path", player.filePath).putExtra("LyricExist", 1);
        MainLandActivity land = Robolectric.buildActivity(MainLandActivity.class, open).setup().get();
        assertEquals("NCE_Lesson_1.mp3", ((TextView) land.findViewById(R.id.landscape_file_name)).getText().toString());
        // Progress and lyric arrive as two separate ShowMediaInfoAction broadcasts, each carrying
        // one extra, so both update paths are checked.
        land.sendBroadcast(new Intent("ShowMediaInfoAction").putExtra("media_progress", 1500));
        land.sendBroadcast(new Intent("ShowMediaInfoAction").putExtra("media_lyric", "hello"));
        PlayerStartTest.settle();
        assertEquals(1500, ((SeekBar) land.findViewById(R.id.seekBar)).getProgress());
        // 1500 ms is shown as minutes, seconds and tenths: 0 min, 1 s, 5 tenths, giving "00:01.5".
        assertEquals("00:01.5", ((TextView) land.findViewById(R.id.textTimeStart)).getText().toString());
        assertEquals("hello", ((TextView) land.findViewById(R.id.lyricStripView)).getText().toString());

        // The landscape play button must start the portrait activity's player, and the play
        // control must then give way to the pause button.
        land.findViewById(R.id.btn_play).performClick();
        PlayerStartTest.settle();
        assertTrue(player.player.isPlaying());
        assertEquals(View.VISIBLE, land.findViewById(R.id.btn_pause).getVisibility());
        land.findViewById(R.id.btn_landscape_lyric_switch).performClick();
        // INVISIBLE, not GONE: the lyric strip is hidden but still keeps its place in the layout.
        assertEquals(View.INVISIBLE, land.findViewById(R.id.lyricStripView).getVisibility());
        land.findViewById(R.id.btn_quit_landscape).performClick();
        assertTrue(land.isFinishing());
    }

    @Test
    public void titleBarMenusOpenTheLibraryScreens() throws Exception {
        MainActivity player = PlayerStartTest.startPlayer();
        // ActionBarEx from the per.goweii library holds the title bar buttons, which are reached
        // through getView by id.
        per.goweii.actionbarex.ActionBarEx bar = player.findViewById(R.id.main_abc);
        bar.getView(R.id.btn_recent_file).performClick();
        // The long click comes first so that the test shows the following plain click still opens
        // RecentFileActivity.
        LibraryScreensTest.menuRow(0).performLongClick();
        LibraryScreensTest.menuRow(0).performClick();
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(RecentFileActivity.class.getName(), next.getComponent().getClassName());

        // The file list button only starts AllFileActivity once there is an external dir,
        // all-files access is allowed and the write permission is granted, so all three are set
        // first.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(android.os.Environment.getExternalStorageDirectory().getPath());
        shadowOf((android.app.AppOpsManager) player.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, player.getApplicationInfo().uid, player.getPackageName(),
                android.app.AppOpsManager.MODE_ALLOWED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bar.getView(R.id.btn_file_list).performClick();
        assertEquals(AllFileActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpluggingTheHeadsetPauses() throws Exception {
        MainActivity player = PlayerStartTest.startPlayer();
        player.binding.btnPlay.performClick();
        PlayerStartTest.settle();
        assertTrue(player.player.isPlaying());
        // In the platform's HEADSET_PLUG broadcast, a state extra of 0 means the headset was
        // unplugged.
        player.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0));
        PlayerStartTest.settle();
        assertTrue(!player.player.isPlaying());
    }

    @Test
    public void aVideoPlaysOnTheSurfaceWithItsShape() throws Exception {
        MainActivity player = PlayerStartTest.startPlayer();
        // Before any video is loaded, the video frame is INVISIBLE.
        assertEquals(View.INVISIBLE, player.binding.videoViewFrame.getVisibility());
        String clip = PlayerStartTest.lesson("clip.wav");
        // The clip is renamed from .wav to .mp4 so that its path names a video, and it is then
        // registered with TestMedia under the new path.
        java.io.File video = new java.io.File(clip.replace(".wav", ".mp4"));
        assertTrue(new java.io.File(clip).renameTo(video));
        TestMedia.register(video.getPath(), 60000, 3400);
        // A FileListAction broadcast with file_path makes the player open the file; waitForWave
        // blocks until that load is done.
        player.sendBroadcast(new Intent("FileListAction").putExtra("file_path", video.getPath()));
        PlayerStartTest.waitForWave(player);
        assertEquals(View.VISIBLE, player.binding.videoViewFrame.getVisibility());

        // The size listener that the app set is read from MediaPlayer's private field, so the test
        // can call it directly.
        java.lang.reflect.Field field = android.media.MediaPlayer.class.getDeclaredField("mOnVideoSizeChangedListener");
        field.setAccessible(true);
        android.media.MediaPlayer.OnVideoSizeChangedListener sizes =
                (android.media.MediaPlayer.OnVideoSizeChangedListener) field.get(player.player.player);
        View screen = player.getWindow().getDecorView();
        // Measures and lays out the window at 1080x1920 first, so the video view has a real size
        // when the size callback reworks its layout params.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        sizes.onVideoSizeChanged(player.player.player, 640, 360);
        android.view.ViewGroup.LayoutParams params = player.binding.videoView.getLayoutParams();
        // Width over height must match 640:360 within 2 px; a height of 607, for example, needs a
        // width of about 1079.
        assertEquals(params.height * 640 / 360, params.width, 2);
    }
}
