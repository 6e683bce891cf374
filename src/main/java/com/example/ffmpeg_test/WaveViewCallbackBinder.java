/*
 * Implements WaveView.WaveListener, holding only the MainActivity it is constructed with and
 * declaring no methods.
 */
package com.example.ffmpeg_test;

public final class WaveViewCallbackBinder implements WaveView.WaveListener {
    public final MainActivity activity;
    public WaveViewCallbackBinder(MainActivity activity) {
        this.activity = activity;
    }
}
