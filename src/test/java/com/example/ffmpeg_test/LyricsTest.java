/*
 * Tests reading lyric sidecar files and showing them in the player. The first test writes LRC, SRT
 * and GBK-encoded files into a temporary folder and parses them through a media path with the same
 * base name. The second uses the PlayerStartTest helpers to start the player and open a sample
 * with a .lrc beside it. It then checks the lyric strip, how the waveform is segmented, and how
 * LyricModeActivity answers the player's segment broadcasts. Both tests share the PlayDataManager
 * singleton, whose stored charset and wave extras change what the code under test does.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayDataManager;
import app.player.PlayerNotification;

import com.example.ffmpeg_test.Util.LyricParser;
import com.example.ffmpeg_test.Util.Lyrics;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest extends PlayerTestBase {
    /**
     * Gives each test an empty directory, removed afterwards, so sidecar files from one test never
     * leak into another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();



    /**
     * Encodes the text with the named charset, so the file holds the bytes a file saved in that
     * encoding would hold; returns the file so callers can use its path.
     */
    private File write(String name, String text, String charset) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(Charset.forName(charset)));
        return file;
    }

    @Test
    public void lrcAndSrtLinesAreReadInTimeOrder() throws Exception {
        // The [ti:] tag yields no line, and the line with two time stamps yields one line per
        // stamp, so three lines result, ordered 0 ms, 1200 ms and 3500 ms; each line ends where
        // the next one starts.
        write("song.lrc", "[ti:Song]\n[00:03.50]third\n[00:00.00][00:01.2]twice\n", "utf-8");
        // The parser is given the media path, which need not exist; the lyric is found beside it
        // under the same base name.
        LyricParser.LyricResult lrc = LyricParser.parse(new File(folder.getRoot(), "song.mp3").getPath());
        assertEquals(3, lrc.lines.size());
        Lyrics.LyricLine first = lrc.lines.get(0), second = lrc.lines.get(1), last = lrc.lines.get(2);
        assertEquals(0, first.startTime);
        assertEquals(1200, first.endTime);
        assertEquals("twice", second.text);
        assertEquals(3500, second.endTime);
        // The last line has no successor, so its end is its start plus LAST_LINE_MS: 3500 +
        // LAST_LINE_MS.
        assertEquals(3500 + LyricParser.LAST_LINE_MS, last.endTime);

        // Each SRT block gives an index, a start-to-end range and text lines; the two text lines
        // are joined with a space, and the end comes from the range (2500), not from the next
        // block.
        write("movie.srt", "1\n00:00:01,000 --> 00:00:02,500\nHello\nthere\n\n2\n00:00:03,000 --> 00:00:04,000\nBye\n", "utf-8");
        LyricParser.LyricResult srt = LyricParser.parse(new File(folder.getRoot(), "movie.mp4").getPath());
        assertEquals("Hello there", srt.lines.get(0).text);
        assertEquals(2500, srt.lines.get(0).endTime);
        // A media path with no sidecar of either kind yields null rather than an empty result.
        assertNull(LyricParser.parse(new File(folder.getRoot(), "none.mp3").getPath()));

        write("gbk.lrc", "[00:00.00]你好\n", "gbk");
        // The stored charset preference is set to gbk before parsing; the assertion shows the GBK
        // bytes then decode to the original text.
        PlayDataManager.getInstance().setLastPlayValue("last_lyric_charset", "gbk");
        assertEquals("你好", LyricParser.parse(new File(folder.getRoot(), "gbk.mp3").getPath()).lines.get(0).text);
    }

    @Test
    public void thePlayerShowsTheLyricBesideTheFile() throws Exception {
        MainActivity activity = PlayerStartTest.startPlayer();
        String path = PlayerStartTest.lesson("lyric.wav");
        // The lyric is written beside the sample before the file is opened, with lines at 0, 1300
        // and 2600 ms.
        Files.write(new File(path.replace(".wav", ".lrc")).toPath(),
                "[00:00.00]one\n[00:01.30]two\n[00:02.60]three\n".getBytes("utf-8"));
        activity.sendBroadcast(new Intent("FileListAction").putExtra("file_path", path));
        PlayerStartTest.waitForWave(activity);
        activity.binding.btnPause.performClick();
        PlayerStartTest.settle();
        assertEquals(1, activity.lyricState);
        assertEquals(3, activity.binding.textLyricView.getLines().size());
        // 1500 ms lies between 1300 and 2600, so the second line is the one shown.
        assertEquals("two", activity.binding.textLyricView.getLyricAt(1500));
        // the lyric line shows, though the sample opened before had none; the switch hides it and
        // shows it again
        assertEquals(android.view.View.VISIBLE, activity.binding.lyricStripView.getVisibility());
        // Each tap of the first row of the video settings menu flips the strip, first to INVISIBLE
        // and then back to VISIBLE.
        for (int visibility : new int[]{android.view.View.INVISIBLE, android.view.View.VISIBLE}) {
            activity.binding.btnVideoSetting.performClick();
            LibraryScreensTest.menuRow(0).performClick();
            assertEquals(visibility, activity.binding.lyricStripView.getVisibility());
        }

        // with a lyric the segments follow its lines; the breakpoint menu switches to the audio's
        // pauses and back, and keeps the choice for the file
        assertEquals(1, activity.binding.waveView.fileMode);
        // In lyric mode the segments start at the lyric times, so the second one starts at 1300.
        assertEquals(1300, activity.binding.waveView.segments.get(1).startTime);
        activity.binding.btnSegMore.performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 1 of the breakpoint menu switches to segments found from the audio's pauses
        // (fileMode 0); row 2 switches back; segGenType stores the choice per file.
        LibraryScreensTest.row(popup.getContentView().findViewById(R.id.more_seg_menu_view), 1).performClick();
        assertEquals(0, activity.binding.waveView.fileMode);
        // one segment per tone: the last tone runs to the file's end and closes there
        assertEquals(3, activity.binding.waveView.getABSize());
        // This end comes from the audio analysis rather than a lyric time, hence the 40 ms
        // tolerance.
        assertEquals(3400, activity.binding.waveView.segments.get(2).endTime, 40);
        assertEquals(0, activity.prefs.getWaveExtra(path).segGenType);
        activity.binding.btnSegMore.performClick();
        LibraryScreensTest.row(popup.getContentView().findViewById(R.id.more_seg_menu_view), 2).performClick();
        assertEquals(1, activity.binding.waveView.fileMode);
        assertEquals(1, activity.prefs.getWaveExtra(path).segGenType);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), LyricModeActivity.class).putExtra("file_path", path);
        LyricModeActivity mode = Robolectric.buildActivity(LyricModeActivity.class, open).setup().get();
        RecyclerView list = mode.findViewById(R.id.rv_lyric_content);
        // The lyric screen lists one row per lyric line.
        assertEquals(3, list.getAdapter().getItemCount());
        // The repeat count arrives as text and is shown verbatim, as the later check against the
        // last broadcast shows.
        mode.sendBroadcast(new Intent("play_segment_repeat_cnt").putExtra("extra_play_segment_cnt", "2 / 3"));
        mode.sendBroadcast(new Intent("play_segment_index").putExtra("extra_play_segment_index", 2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, mode.currentSegment);
        // the same segment again keeps its line lit
        mode.sendBroadcast(new Intent("play_segment_index").putExtra("extra_play_segment_index", 2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LyricContentAdapter lines = (LyricContentAdapter) list.getAdapter();
        assertEquals(1, lines.items.get(2).playing);
        // one zoom step enlarges a line once, however often it is bound again
        float before = ((android.widget.TextView) LibraryScreensTest.row(list, 0).findViewById(R.id.lyric_content_txt)).getTextSize();
        lines.adjustTextSize(1);
        float zoomed = ((android.widget.TextView) LibraryScreensTest.row(list, 0).findViewById(R.id.lyric_content_txt)).getTextSize();
        assertTrue(zoomed > before);
        assertEquals(zoomed, ((android.widget.TextView) LibraryScreensTest.row(list, 0).findViewById(R.id.lyric_content_txt)).getTextSize(), 0.01);
        assertEquals(LibraryScreensTest.lastBroadcast("play_segment_repeat_cnt").getStringExtra("extra_play_segment_cnt"),
                ((android.widget.TextView) mode.findViewById(R.id.tv_lyric_seg_repeat_cnt)).getText().toString());
        mode.findViewById(R.id.btn_next_seg).performClick();
        assertEquals("PlayCtrolNext", LibraryScreensTest.lastBroadcast("PlayCtrolNext").getAction());
        // A long press on a row asks the player to seek to that row's segment index.
        LibraryScreensTest.row(list, 1).performLongClick();
        assertEquals(1, LibraryScreensTest.lastBroadcast("seek_segment_index").getIntExtra("extra_play_segment_index", -1));
    }
}
