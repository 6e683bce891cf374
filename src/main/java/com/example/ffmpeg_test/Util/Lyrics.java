/*
 * One timed lyric line, with start and end in milliseconds, as LyricParser fills it.
 */
package com.example.ffmpeg_test.Util;

public class Lyrics {
    public static class LyricLine {
        public long startTime;
        public long endTime;
        public String text;
    }
}
