/*
 * Finds a lyric file next to a media path by swapping its extension to lrc and then to srt,
 * decodes it in the stored charset, and chooses a parser by the text itself. The SRT parser runs
 * when any SRT timing line appears anywhere in the text; otherwise the LRC parser runs. Both fill
 * a LyricResult with times in milliseconds. LRC lines take their end from the next line's start,
 * while SRT lines take it from their own timing. A missing file, a read or decode failure, or an
 * empty result all give null.
 */
package com.example.ffmpeg_test.Util;

import app.player.AppUtils;
import app.player.PlayDataManager;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the lyrics of a media file: its .lrc (or .srt) beside it, in the charset chosen by the
 * setting last_lyric_charset (utf-8 by default).
 */
public final class LyricParser {
    /** A line ends where the next one starts; the last one lasts this long. */
    public static final int LAST_LINE_MS = 5000;

    /**
     * Minutes, seconds and an optional fraction after "." or ":", as in [01:02.5]; the fraction is
     * group 3.
     */
    private static final Pattern LRC_TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    private static final Pattern SRT_TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    public static final class LyricResult {
        public final ArrayList<Lyrics.LyricLine> lines = new ArrayList<>();
    }

    // path: the media file or the lyric file itself; null when there is no lyric
    public static LyricResult parse(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(AppUtils.replaceExtension(path, "lrc"));
        if (!file.exists()) {
            file = new File(AppUtils.replaceExtension(path, "srt"));
        }
        if (!file.exists()) {
            return null;
        }
        try {
            String charset = PlayDataManager.getInstance().getLastPlayString("last_lyric_charset");
            String text = new String(Files.readAllBytes(file.toPath()),
                    Charset.forName(charset == null || charset.isEmpty() ? "utf-8" : charset));
            // A single SRT-style timing line makes the whole file parse as SRT, and rows outside
            // timed blocks are then ignored.
            LyricResult result = SRT_TIME.matcher(text).find() ? parseSrt(text) : parseLrc(text);
            // An empty parse gives null, so callers treat it the same way as a missing file.
            return result.lines.isEmpty() ? null : result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static LyricResult parseLrc(String text) {
        LyricResult result = new LyricResult();
        for (String row : text.split("\r?\n")) {
            Matcher m = LRC_TIME.matcher(row);
            ArrayList<Long> times = new ArrayList<>();
            int end = 0;
            // Only tags at the very start of the row, back to back, count.
            // "[00:01.00][00:05.00]Hi" gives two times with the text "Hi", and a row without a
            // leading tag gives no line.
            while (m.find() && m.start() == end) {
                String fraction = m.group(3) == null ? "0" : m.group(3);
                // The fraction is scaled by its digit count: "5" and "50" both give 500 ms, "500"
                // stays 500, and "5000" is taken as 5000 ms.
                long ms = Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
                // For example, [01:02.5] gives 60000 + 2000 + 500 = 62500 ms.
                times.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + ms);
                end = m.end();
            }
            for (long time : times) {
                Lyrics.LyricLine line = new Lyrics.LyricLine();
                line.startTime = time;
                // Every tag of the row gets the same text.
                line.text = row.substring(end).trim();
                result.lines.add(line);
            }
        }
        // Rows with several tags add out-of-order entries, so lines are sorted; List.sort is
        // stable, so equal times keep file order.
        result.lines.sort((a, b) -> Long.compare(a.startTime, b.startTime));
        for (int i = 0; i < result.lines.size(); i++) {
            Lyrics.LyricLine line = result.lines.get(i);
            // Starts 1000 and 4000 give ends 4000 and 9000, because the last line lasts
            // LAST_LINE_MS.
            line.endTime = i + 1 < result.lines.size() ? result.lines.get(i + 1).startTime : line.startTime + LAST_LINE_MS;
        }
        return result;
    }

    static LyricResult parseSrt(String text) {
        LyricResult result = new LyricResult();
        // Blocks are split at blank lines, including lines holding only whitespace.
        for (String block : text.trim().split("\r?\n\\s*\r?\n")) {
            Matcher m = SRT_TIME.matcher(block);
            if (!m.find()) {
                continue;
            }
            Lyrics.LyricLine line = new Lyrics.LyricLine();
            line.startTime = srtMs(m, 1);
            line.endTime = srtMs(m, 5);
            // Only the text after the timing is kept, so the cue number above it is dropped; inner
            // line breaks become single spaces.
            line.text = block.substring(m.end()).trim().replaceAll("\\s*\r?\n\\s*", " ");
            result.lines.add(line);
        }
        return result;
    }

    private static long srtMs(Matcher m, int group) {
        // The last group counts as milliseconds as written: 01:02:03,456 gives 3600000 + 120000 +
        // 3000 + 456 = 3723456, and ",5" adds 5 ms, not 500.
        return Long.parseLong(m.group(group)) * 3600000 + Long.parseLong(m.group(group + 1)) * 60000
                + Long.parseLong(m.group(group + 2)) * 1000 + Long.parseLong(m.group(group + 3));
    }
}
