/*
 * Checks formatTime's two forms: mode 0 gives hours:minutes:seconds, mode 1 gives total
 * minutes:seconds.tenths, and a negative time is clamped to zero.
 */
package app.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void formatTimeGivesClockAndLyricForms() {
        assertEquals("01:02:05", AppUtils.formatTime(3725000, 0));
        // 3725400 ms is 62 min 5.4 s, so mode 1 does not roll minutes into hours.
        assertEquals("62:05.4", AppUtils.formatTime(3725400, 1));
        assertEquals("00:00:00", AppUtils.formatTime(-20, 0));
    }
}
