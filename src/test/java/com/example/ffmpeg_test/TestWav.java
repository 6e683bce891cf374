/*
 * Builds a PCM buffer from alternating tone and silence durations, then writes it after a 44-byte
 * RIFF/WAVE header for mono 16-bit audio at 8000 samples per second.
 */
package com.example.ffmpeg_test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes 16-bit mono PCM WAV files: tone bursts (440 Hz) and silences, in milliseconds. */
final class TestWav {
    static final int RATE = 8000;

    /** parts: tone, silence, tone, ... durations in ms. */
    static File write(File file, int... parts) throws IOException {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (int p = 0; p < parts.length; p++) {
            // For example 800 ms gives 8000 * 800 / 1000 = 6400 samples; the five parts written by
            // lesson (800, 500, 800, 500, 800) give 27200 samples, or 54400 bytes.
            int samples = RATE * parts[p] / 1000;
            for (int i = 0; i < samples; i++) {
                // Even parts hold the tone and odd parts hold silence; the amplitude of 30000
                // stays within the signed 16-bit range.
                int v = p % 2 == 0 ? (int) (30000 * Math.sin(2 * Math.PI * 440 * i / RATE)) : 0;
                // Each sample is written low byte first, as WAV requires; masking keeps the two's
                // complement bytes of negative values.
                pcm.write(v & 0xff);
                pcm.write((v >> 8) & 0xff);
            }
        }
        byte[] data = pcm.toByteArray();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("RIFF".getBytes());
            // The RIFF size counts everything after these first 8 bytes: the 36 header bytes that
            // remain plus the data.
            out.write(le(36 + data.length, 4));
            out.write("WAVEfmt ".getBytes());
            out.write(le(16, 4));
            out.write(le(1, 2));
            out.write(le(1, 2));
            out.write(le(RATE, 4));
            // The byte rate is 8000 samples per second times 2 bytes per sample, 16000; the block
            // align of 2 is one 16-bit mono sample.
            out.write(le(RATE * 2, 4));
            out.write(le(2, 2));
            out.write(le(16, 2));
            out.write("data".getBytes());
            out.write(le(data.length, 4));
            out.write(data);
        }
        return file;
    }

    private static byte[] le(int value, int bytes) {
        byte[] out = new byte[bytes];
        // Little-endian: the lowest byte first, for example le(8000, 4) gives 0x40, 0x1F, 0x00,
        // 0x00.
        for (int i = 0; i < bytes; i++) out[i] = (byte) (value >> (8 * i));
        return out;
    }
}
