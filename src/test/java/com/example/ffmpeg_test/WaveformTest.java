package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WaveformTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void loadDecoder() {
        System.loadLibrary("ffmpeg_test");
    }

    @Test
    public void soundGivesOnePeakLevelPer20ms() throws Exception {
        File wav = TestWav.write(folder.newFile("bursts.wav"), 600, 400, 600);
        byte[] levels = new MyPlayer().sound(wav.getPath());
        assertEquals(80, levels.length);
        for (int i = 0; i < 30; i++) assertTrue("tone " + i, levels[i] > 100);
        for (int i = 31; i < 49; i++) assertEquals("silence " + i, 0, levels[i]);
        for (int i = 50; i < 80; i++) assertTrue("tone " + i, levels[i] > 100);
    }

    @Test
    public void aFileThatIsNotMediaGivesNothing() throws Exception {
        File text = folder.newFile("notes.mp3");
        java.nio.file.Files.write(text.toPath(), "not audio".getBytes());
        assertEquals(0, new MyPlayer().sound(text.getPath()).length);
        assertEquals(0, new MyPlayer().sound(new File(folder.getRoot(), "missing.wav").getPath()).length);
    }

    private static WaveView newWaveView() {
        return new WaveView(org.robolectric.RuntimeEnvironment.getApplication(),
                org.robolectric.Robolectric.buildAttributeSet().build());
    }

    private static void draw(WaveView view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 200);
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(600, 200, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void waveViewFindsOneSegmentPerBurstAndKeepsThem() throws Exception {
        File wav = TestWav.write(folder.newFile("lesson.wav"), 800, 600, 1000, 600, 800, 600);
        WaveView view = newWaveView();
        draw(view);
        assertTrue(!view.loadWave(wav.getPath(), 0));
        view.setType(1);
        view.setData(new MyPlayer().sound(wav.getPath()));
        view.setDuration(4400);
        view.analyzeWave(0);
        draw(view);

        assertEquals(3, view.getABSize());
        int[][] bursts = {{0, 800}, {1400, 2400}, {3000, 3800}};
        for (int i = 0; i < 3; i++) {
            WaveView.ABPair pair = view.segments.get(i);
            assertTrue("start " + i + " " + pair.startTime, Math.abs(pair.startTime - bursts[i][0]) <= 60);
            assertTrue("end " + i + " " + pair.endTime, Math.abs(pair.endTime - bursts[i][1]) <= 60);
        }
        assertEquals(1, view.findSegmentIndex(2000));

        WaveView reopened = newWaveView();
        assertTrue(reopened.loadWave(wav.getPath(), 0));
        assertEquals(3, reopened.getABSize());
        for (int i = 0; i < 3; i++) {
            assertEquals(view.segments.get(i).startTime, reopened.segments.get(i).startTime);
            assertEquals(view.segments.get(i).endTime, reopened.segments.get(i).endTime);
        }
    }

    private static WaveView analyze(WaveView view, File wav, int durationMs) {
        view.loadWave(wav.getPath(), 0);
        view.setType(1);
        view.setData(new MyPlayer().sound(wav.getPath()));
        view.setDuration(durationMs);
        view.analyzeWave(0);
        return view;
    }

    @Test
    public void aToneRunningToTheEndClosesThereAndANewFileStartsAfresh() throws Exception {
        WaveView view = analyze(newWaveView(), TestWav.write(folder.newFile("open.wav"), 800, 600, 1000), 2400);
        assertEquals(2, view.getABSize());
        assertEquals(2400, view.segments.get(1).endTime, 40);

        // a second, uncached file in the same view: only its own segment, from its own bars
        analyze(view, TestWav.write(folder.newFile("late.wav"), 0, 1200, 900, 500), 2600);
        assertEquals(1, view.getABSize());
        assertEquals(1200, view.segments.get(0).startTime, 60);
        assertEquals(2100, view.segments.get(0).endTime, 60);
    }

    @Test
    public void aLongToneToTheEndKeepsItsWholeSegment() throws Exception {
        WaveView view = analyze(newWaveView(), TestWav.write(folder.newFile("long.wav"), 12000), 12000);
        assertEquals(1, view.getABSize());
        assertEquals(0, view.segments.get(0).startTime);
        assertEquals(12000, view.segments.get(0).endTime, 40);
    }
}
