/*
 * Counts playback seconds on a PlayerBinder while its playing flag is set, sending progress
 * broadcasts and recording plays as the count passes fixed marks.
 */
package com.example.ffmpeg_test.Service;

import app.player.PlayDataManager;

//记录播放次数线程
public final class PlayTimeTask implements Runnable {
    public final PlayerService.PlayerBinder binder;

    public PlayTimeTask(PlayerService.PlayerBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        // The flag is checked once per loop, so clearing it ends the task after at most one more
        // sleep.
        while (binder.playing) {
            try {
                Thread.sleep(1000);
                binder.playSeconds++;
                // Every fifth second sends the shared intent and records a play with false. Since
                // 61 is not a multiple of 5, at 61 the second branch records with true and resets
                // the count to 0, which starts a new cycle.
                if (binder.playSeconds % 5 == 0) {
                    binder.playInfoIntent.putExtra("play_time", 0);
                    binder.service.sendBroadcast(binder.playInfoIntent);
                    PlayDataManager.getInstance().recordPlay(binder.filePath, 0, false);//通知记录播放行为
                } else if (binder.playSeconds % (6 * 10 + 1) == 0) {
                    PlayDataManager.getInstance().recordPlay(binder.filePath, 0, true);//通知记录播放行为
                    binder.playSeconds = 0;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
