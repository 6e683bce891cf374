/*
 * Sends an "offline" report through ReportApi when run.
 */
package com.example.ffmpeg_test;

import app.player.ReportApi;

public final class OfflineRunnable implements Runnable {
    @Override
    public final void run() {
        ReportApi.report("offline", null, null);
    }
}
