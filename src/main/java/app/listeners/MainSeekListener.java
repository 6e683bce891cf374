package app.listeners;

import android.view.View;

import app.player.AppUtils;
import app.player.LongPressTouchListener;
import app.player.TransientMessage;

import com.example.ffmpeg_test.MainActivity;
import com.example.ffmpeg_test.PlayerController;

public final class MainSeekListener implements LongPressTouchListener.TouchCallback {
    public final MainActivity activity;

    public MainSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Long press toggles playback: it pauses if playing and otherwise posts the UI task.
     */
    @Override
    public final void onLongPress() {
        MainActivity mainActivity = activity;
        if (mainActivity.player.isPlaying()) {
            mainActivity.pausePlayback();
        } else {
            MainActivity.postUiTask(mainActivity);
        }
    }

    @Override
    public final void onShortPress() {
        MainActivity mainActivity = activity;
        // 4 is View.INVISIBLE and 0 is View.VISIBLE. A tap shows a hidden panel and hides a
        // visible one.
        if (mainActivity.binding.panelControlVideo.getVisibility() == View.INVISIBLE) {
            mainActivity.binding.panelControlVideo.setVisibility(View.VISIBLE);
            // The delayed hide checks this timestamp.
            mainActivity.lastUpdateMs = System.currentTimeMillis();
            mainActivity.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // hide again only if no newer tap restarted the timer
                    if (Math.abs(activity.lastUpdateMs + 2000 - System.currentTimeMillis()) < 1000)
                        activity.binding.panelControlVideo.setVisibility(View.INVISIBLE);
                }
            }, 2000L);
            return;
        }
        mainActivity.binding.panelControlVideo.setVisibility(View.INVISIBLE);
    }

    /**
     * Each delta unit is 10 ms. Under 100 in magnitude rounds to 0 seconds and clears any pending
     * seek. E.g. delta 250 previews 2 seconds and stores 250.
     */
    @Override
    public final boolean onDrag(int delta, int distance) {
        int tick = delta * 10 / 1000;
        if (tick == 0) {
            activity.progressTick = 0;
            return false;
        }
        activity.progressTick = delta;
        String res = new StringBuilder("快进: ").append(activity.progressTick * 10 / 1000).append("秒").toString();
        int src = delta;
        // Integer division truncates toward zero, so delta -150 shows "快退: 1秒".
        if (src < 0) {
            res = new StringBuilder("快退: ").append(activity.progressTick * -10 / 1000).append("秒").toString();
        }
        StringBuilder builder = new StringBuilder(res + "\n");
        // Preview target is the current position plus progressTick * 10, e.g. 2500 ahead for delta
        // 250.
        Object[] pos = {AppUtils.formatTime(activity.progressTick * 10 + activity.player.getPosition(), 0)};
        res = builder.append(String.format("%s", pos)).toString();
        MainActivity mainActivity = activity;
        TransientMessage.bind(mainActivity, mainActivity.binding.ctrMaskViewToast).showMessage(res, 2000);
        return false;
    }

    @Override
    public final void onTouchState(int state) {
        MainActivity mainActivity = activity;
        // State 1 applies the pending seek once and resets it, so a later state 1 does not seek
        // again.
        if (state == 1) {
            if (mainActivity.progressTick != 0) {
                PlayerController.getInstance().seekRelative(mainActivity.progressTick * 10);
                mainActivity.progressTick = 0;
            }
        }
    }
}
