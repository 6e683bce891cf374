/*
 * Drives the player screen end to end under Robolectric: opening the bundled sample at start,
 * playing and pausing, seeking, handing files and albums over by broadcast, and keeping the
 * position when the screen is left. startPlayer is the shared entry: it registers the sample's
 * durations, builds the player and repeat services and wires their binders into the shadow
 * application, then opens MainActivity and waits for the waveform. Tests that open another file
 * first write a WAV with lesson, then send a "FileListAction" broadcast and wait again with
 * waitForWave. The services are kept in static fields so that stopServices, called after each
 * test, can end their worker threads.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import app.player.PlayDataManager;
import app.player.PlayerNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerStartTest extends PlayerTestBase {


    /** The bundled sample's media facts, as the host's player would read them. */
    static String registerSample() {
        // The file name must match what the activity opens at start, since the test compares
        // activity.filePath with this exact path; the player and the metadata reader are both told
        // the same 4858 ms.
        String path = RuntimeEnvironment.getApplication().getExternalFilesDir("sample") + "/NCE_Lesson_1.mp3";
        TestMedia.register(path, 4858, 4858);
        return path;
    }

    @Test
    public void startOpensThePlayerWithTheSample() throws Exception {
        String sample = registerSample();
        // setup() runs the create, start and resume steps; idling the main looper afterwards runs
        // what the activity posted, so the started privacy screen and the opened file can be
        // checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without bound services the first started activity is expected to be the privacy screen,
        // while the sample is still opened behind it.
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(sample, activity.filePath);
        waitForWave(activity);
        assertEquals("NCE_Lesson_1.mp3", activity.fileNameView.getText().toString());
        // The total time label must equal the app's own formatting of the registered 4858 ms, so
        // the label is driven by the registered duration.
        assertEquals(app.player.AppUtils.formatTime(4858, 1), activity.binding.textTimeTotal.getText().toString());
        assertEquals(3, activity.binding.waveView.getABSize());
    }

    static com.example.ffmpeg_test.Service.PlayerService playerService;
    static com.example.ffmpeg_test.Service.RepeatService repeatService;

    /** Ends the services' worker threads, so none outlives its test. */
    static void stopServices() {
        if (playerService != null) {
            // The loop flags are set first, and the threads are then interrupted, which wakes a
            // thread blocked in a sleep or wait so that it can see the flag.
            playerService.binder.playing = false;
            if (playerService.binder.playThread != null) playerService.binder.playThread.interrupt();
        }
        if (repeatService != null) {
            repeatService.binder.stopped = true;
            if (repeatService.binder.checkThread != null) repeatService.binder.checkThread.interrupt();
        }
        // Cleared so that a later test that builds no services does not touch threads already
        // stopped.
        playerService = null;
        repeatService = null;
    }


    /** Starts the player screen on the sample, with the services bound as the host binds them. */
    static MainActivity startPlayer() throws InterruptedException {
        registerSample();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // create() runs only onCreate; the service is never started by an Intent, and the activity
        // reaches it through the binding registered below.
        com.example.ffmpeg_test.Service.PlayerService player = playerService =
                Robolectric.buildService(com.example.ffmpeg_test.Service.PlayerService.class).create().get();
        com.example.ffmpeg_test.Service.RepeatService repeat = repeatService =
                Robolectric.buildService(com.example.ffmpeg_test.Service.RepeatService.class).create().get();
        for (android.app.Service service : new android.app.Service[]{player, repeat}) {
            Intent bind = new Intent(app, service.getClass());
            // Ties an Intent naming the service class to this instance's onBind result, so the
            // activity's bindService for that class connects to the services built here.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new android.content.ComponentName(app, service.getClass()), service.onBind(bind));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity is only returned once the file is decoded and its segments applied, so
        // callers can press buttons at once.
        waitForWave(activity);
        return activity;
    }

    @Test
    public void playPauseSeekAndStatistics() throws Exception {
        MainActivity activity = startPlayer();
        activity.binding.btnPlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.player.isPlaying());
        assertEquals(android.view.View.VISIBLE, activity.binding.btnPause.getVisibility());
        // at its end the file starts again, and the controls still show that it plays
        shadowOf(activity.player.player).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.player.isPlaying());
        assertEquals(android.view.View.VISIBLE, activity.binding.btnPause.getVisibility());
        // the play time reaches the player service, and the statistics line shows it
        OnlineScreensTest.waitFor(() -> activity.binding.playInfo.getText().toString().contains("00:00:05"));
        assertTrue(PlayDataManager.getInstance().getDailySnapshot(activity.filePath).todayDuration >= 5);
        activity.binding.btnPause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.player.isPlaying());
    }

    /**
     * Five rounds of idling the main looper with 50 ms sleeps, about 250 ms in all, so work that
     * background threads post back to the main thread gets run.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Waits until the opened file's waveform is decoded and its segments applied. */
    static void waitForWave(MainActivity activity) throws InterruptedException {
        // Both the decode flag and at least one A/B segment are needed; the trailing settle lets
        // the screen finish the updates that follow.
        OnlineScreensTest.waitFor(() -> activity.autoDecode && activity.binding.waveView.getABSize() > 0);
        settle();
    }

    /**
     * Writes a 3400 ms WAV (800 ms tone, 500 ms silence, repeated), whose metadata duration
     * matches, while the player reports 60000 ms so that the seek targets used below, up to 30000
     * ms, lie inside the file as the player sees it.
     */
    static String lesson(String name) throws Exception {
        java.io.File file = TestWav.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music/" + name), 800, 500, 800, 500, 800);
        String path = file.getAbsolutePath();
        TestMedia.register(path, 60000, 3400);
        return path;
    }

    @Test
    public void seekStepsAndTheSeekBarMoveThePlayer() throws Exception {
        MainActivity activity = startPlayer();
        String path = lesson("seek.wav");
        activity.sendBroadcast(new Intent("FileListAction").putExtra("file_path", path));
        waitForWave(activity);
        assertEquals(path, activity.filePath);
        // Pausing and seeking to 0 gives a known start: then two forward steps of 5000 ms each
        // give 5000 and 10000, the seek bar moves to 30000, and one back step gives 25000.
        activity.binding.btnPause.performClick();
        activity.player.seekToMillis(0);
        settle();
        activity.binding.btnSeekForward2.performClick();
        settle();
        assertEquals(5000, activity.player.getPosition());
        activity.binding.btnSeekForward.performClick();
        settle();
        assertEquals(10000, activity.player.getPosition());
        android.widget.SeekBar bar = activity.binding.seekBar;
        bar.setProgress(30000);
        // setProgress alone does not seek; the end of a drag is played by calling the listener's
        // onStopTrackingTouch by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settle();
        assertEquals(30000, activity.player.getPosition());
        // Sets the stored "last_check_seek_back" config to "0" just before the back step that is
        // expected to land on 25000.
        activity.prefs.saveConfig("last_check_seek_back", "0");
        activity.binding.btnSeekBack.performClick();
        settle();
        assertEquals(25000, activity.player.getPosition());
    }

    @Test
    public void libraryHandsAFileOrAnAlbumToThePlayer() throws Exception {
        MainActivity activity = startPlayer();
        String one = lesson("one.wav");
        String two = lesson("two.wav");
        activity.sendBroadcast(new Intent("FileListAction").putExtra("file_path", one));
        waitForWave(activity);
        assertEquals(one, activity.filePath);
        assertTrue(activity.player.isPlaying());

        // An album "Morning" with the two files is built and saved, and index 1 in the broadcast
        // must select the second file, two.wav.
        PlayDataManager prefs = PlayDataManager.getInstance();
        prefs.ensureAlbumsLoaded();
        PlayDataManager.Album album = new PlayDataManager.Album("Morning");
        album.addFile(one);
        album.addFile(two);
        prefs.albums.put("Morning", album);
        prefs.saveAlbums();
        activity.sendBroadcast(new Intent("FileListAction").putExtra("play_album", "Morning").putExtra("play_album_index", 1));
        waitForWave(activity);
        assertEquals(two, activity.filePath);
        // playSource and albumIndex must follow the album request, not the single file opened
        // before.
        assertEquals(2, activity.playSource);
        assertEquals(1, activity.albumIndex);
    }

    @Test
    public void leavingKeepsThePositionAndBackTwiceLeaves() throws Exception {
        MainActivity activity = startPlayer();
        String path = lesson("keep.wav");
        activity.sendBroadcast(new Intent("FileListAction").putExtra("file_path", path));
        waitForWave(activity);
        activity.binding.btnPause.performClick();
        activity.player.seekToMillis(0);
        settle();
        activity.binding.btnSeekForward2.performClick();
        settle();
        // Calling onStop after the forward step must store the 5000 ms position twice, once as the
        // last play position and once in the file's wave extra data.
        activity.onStop();
        assertEquals(5000, PlayDataManager.getInstance().getLastPlayInt("last_cur_pos", 0));
        assertEquals(5000, PlayDataManager.getInstance().getWaveExtra(path).lastPos);

        // The first back press is consumed: the screen stays open and shows a toast, and only a
        // second press finishes it.
        assertTrue(activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
        assertTrue(!activity.isFinishing());
        assertEquals(app.constants.Constants.messages[2], org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        // Dropping the controller singleton makes the next activity build a fresh controller, so
        // the reopened file can only come from the stored last-play data.
        PlayerController.instance = null;
        MainActivity again = startPlayer();
        assertEquals(path, again.filePath);
    }
}
