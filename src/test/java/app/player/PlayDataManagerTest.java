/*
 * Robolectric tests of PlayDataManager persistence and statistics. Each test builds managers
 * directly on the application context, so a second instance reads what the first one stored. They
 * cover config ints with defaults, recorded play time in daily and total durations, the reset of a
 * day's time after the day changes, and removing the last top file.
 */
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
        // An absent key gives the supplied default.
        assertEquals(7, reloaded.getConfigInt("missing_key", 7));
    }

    @Test
    public void recordedPlayShowsAsTodayAndTotalStatistics() {
        PlayDataManager prefs = new PlayDataManager(SuperPlayerApplication.context);
        String path = "/sdcard/Music/lesson.mp3";
        // The first record opens a play; its start, and every day entry's start, are moved back 5
        // s before the second record closes it.
        PlayDataManager.PlayStats started = prefs.recordPlay(path, 1, true);
        // five seconds of play
        started.startTime -= 5;
        for (PlayDataManager.PlayStats day : prefs.dayTimes.values()) {
            day.startTime -= 5;
        }
        prefs.recordPlay(path, 2, true);

        // Read through a new manager, so the 5 s must have been stored, not just held in memory.
        PlayDataManager.PlayStats snapshot = new PlayDataManager(SuperPlayerApplication.context).getDailySnapshot(path);
        assertEquals(5, snapshot.todayDuration);
        assertEquals(5, snapshot.totalDuration);
        // An unknown path gives a snapshot with zeros rather than null.
        assertEquals(0, prefs.getDailySnapshot("/sdcard/Music/other.mp3").totalDuration);
    }

    @Test
    public void aFilePlayedYesterdayStartsTodayAtZeroAfterAnotherFile() {
        PlayDataManager prefs = new PlayDataManager(SuperPlayerApplication.context);
        String yesterdays = "/sdcard/Music/yesterday.mp3";
        PlayDataManager.PlayStats old = new PlayDataManager.PlayStats();
        int now = (int) (System.currentTimeMillis() / 1000);
        // 25 hours back always falls on an earlier calendar day than now.
        old.updateTime = old.startTime = now - 86400 - 3600;
        old.todayDuration = old.totalDuration = 100;
        prefs.playInfo.put(yesterdays, old);
        // Another file is recorded first, before the old file plays again.
        prefs.recordPlay("/sdcard/Music/today.mp3", 1, false);

        PlayDataManager.PlayStats stats = prefs.recordPlay(yesterdays, 1, false);
        // Today's time restarts at 0 while the 100 s total is kept.
        assertEquals(0, stats.todayDuration);
        assertEquals(100, stats.totalDuration);
    }

    @Test
    public void removingTheLastTopFileIsKept() {
        PlayDataManager prefs = new PlayDataManager(SuperPlayerApplication.context);
        prefs.addTopFile(5, "Morning");
        prefs.removeTopFile(5, "Morning");
        // A new manager sees an empty list, so removing the only entry must be stored too.
        assertEquals(0, new PlayDataManager(SuperPlayerApplication.context).loadTopFiles(-1).size());
    }
}
