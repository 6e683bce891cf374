package com.example.ffmpeg_test;

/**
 * The app's native decoder (src/main/cpp, library ffmpeg_test, loaded by MainActivity).
 */
public class MyPlayer {
    /**
     * One byte per 20 ms of the file's audio: the peak level of that window, 0 for silence up to
     * 127 for full scale. A file that cannot be opened gives an empty array.
     */
    public native byte[] sound(String path);
}
