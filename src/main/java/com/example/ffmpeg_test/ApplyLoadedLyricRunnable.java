/*
 * Runs after an audio load: unless repeat is checked, it finds the wave segment holding the
 * callback's target, plays that segment and seeks the player to the activity's loop start.
 */
package com.example.ffmpeg_test;

public final class ApplyLoadedLyricRunnable implements Runnable {
    public final MainActivity.LoadCallback owner;

    public ApplyLoadedLyricRunnable(MainActivity.LoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (MainActivity.isRepeatChecked(owner.activity)) {
            return;
        }
        owner.activity.segmentIndex = owner.activity.binding.waveView.findSegmentIndex(owner.target);
        owner.activity.playCurrentSegment();
        owner.activity.player.seekTo(owner.activity.loopStart);
    }
}
