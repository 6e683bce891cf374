package app.player;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayDataManagerTest {

    @Test
    public void configValueReadsBackInANewManager() {
        new PlayDataManager(SuperPlayerApplication.context).saveConfig("last_seek_step", "3000");

        PlayDataManager reloaded = new PlayDataManager(RuntimeEnvironment.getApplication());
        assertEquals(3000, reloaded.getConfigInt("last_seek_step", 5000));
        assertEquals(7, reloaded.getConfigInt("missing_key", 7));
    }

    @Test
    public void recordedPlayShowsAsTodayAndTotalStatistics() {
        PlayDataManager prefs = new PlayDataManager(SuperPlayerApplication.context);
        String path = "/sdcard/Music/lesson.mp3";
        PlayDataManager.PlayStats started = prefs.recordPlay(path, 1, true);
        // five seconds of play
        started.startTime -= 5;
        for (PlayDataManager.PlayStats day : prefs.dayTimes.values()) {
            day.startTime -= 5;
        }
        prefs.recordPlay(path, 2, true);

        PlayDataManager.PlayStats snapshot = new PlayDataManager(SuperPlayerApplication.context).getDailySnapshot(path);
        assertEquals(5, snapshot.todayDuration);
        assertEquals(5, snapshot.totalDuration);
        assertEquals(0, prefs.getDailySnapshot("/sdcard/Music/other.mp3").totalDuration);
    }
}
