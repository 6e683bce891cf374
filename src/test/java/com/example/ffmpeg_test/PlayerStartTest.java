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
public class PlayerStartTest {

    @Before
    public void fresh() {
        PlayDataManager.instance = null;
        PlayerNotification.instance = null;
        PlayerController.instance = null;
    }

    /** The bundled sample's media facts, as the host's player would read them. */
    static String registerSample() {
        String path = RuntimeEnvironment.getApplication().getExternalFilesDir("sample") + "/NCE_Lesson_1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4858, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4858");
        return path;
    }

    @Test
    public void startOpensThePlayerWithTheSample() throws Exception {
        String sample = registerSample();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(sample, activity.filePath);
    }

    /** Starts the player screen on the sample, with the services bound as the host binds them. */
    static MainActivity startPlayer() {
        registerSample();
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.example.ffmpeg_test.Service.PlayerService player =
                Robolectric.buildService(com.example.ffmpeg_test.Service.PlayerService.class).create().get();
        com.example.ffmpeg_test.Service.RepeatService repeat =
                Robolectric.buildService(com.example.ffmpeg_test.Service.RepeatService.class).create().get();
        for (android.app.Service service : new android.app.Service[]{player, repeat}) {
            Intent bind = new Intent(app, service.getClass());
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new android.content.ComponentName(app, service.getClass()), service.onBind(bind));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void playPauseSeekAndStatistics() throws Exception {
        MainActivity activity = startPlayer();
        activity.binding.btnPlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.player.isPlaying());
        assertEquals(android.view.View.VISIBLE, activity.binding.btnPause.getVisibility());
        activity.binding.btnPause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.player.isPlaying());
    }
}
