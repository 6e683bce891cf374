/*
 * Logs surface changes and hands each newly created surface to the shared PlayerController's
 * player. Destruction is ignored.
 */
package com.example.ffmpeg_test;

import android.util.Log;
import android.view.SurfaceHolder;

public final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("12345", "surfaceChanged in landscape: "+format+" "+width+" "+height);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Log.d("12345", "surfaceCreated in landscape ");
        // Every newly created surface is attached again, so a recreated surface replaces the
        // player's previous display.
        PlayerController.getInstance().player.setDisplay(holder);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }
}
