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
}
