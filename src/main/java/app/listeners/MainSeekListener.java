/*
 * Turns touch gestures on the main player view into playback actions: a long press toggles pause,
 * a tap toggles the control panel, a drag previews a relative seek, and the end of the touch
 * applies it. onDrag and onTouchState share activity.progressTick, which holds the pending offset
 * until touch state 1 consumes it and clears it.
 */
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

    @Override
    public final void onLongPress() {
        // When the player is not playing, the work is handed to MainActivity.postUiTask instead of
        // calling the player here.
        if (activity.player.isPlaying()) {
            activity.pausePlayback();
        } else {
            MainActivity.postUiTask(activity);
        }
    }

    @Override
    public final void onShortPress() {
        // A tap shows a hidden panel and hides a visible one.
        if (activity.binding.panelControlVideo.getVisibility() == View.INVISIBLE) {
            activity.binding.panelControlVideo.setVisibility(View.VISIBLE);
            // The timestamp lets the delayed task tell whether it is still the latest one. If the
            // panel was hidden and shown again 1500 ms later, the old task sees a gap of 1500,
            // which is not under 1000, so it keeps the panel visible.
            activity.lastUpdateMs = System.currentTimeMillis();
            activity.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // hide again only if no newer tap restarted the timer
                    if (Math.abs(activity.lastUpdateMs + 2000 - System.currentTimeMillis()) < 1000)
                        activity.binding.panelControlVideo.setVisibility(View.INVISIBLE);
                }
            }, 2000L);
            return;
        }
        activity.binding.panelControlVideo.setVisibility(View.INVISIBLE);
    }

    @Override
    public final boolean onDrag(int delta, int distance) {
        // A drag under 100 in magnitude gives a tick of 0, which drops any earlier preview and
        // shows nothing. A delta of 350 gives a tick of 3.
        int tick = delta * 10 / 1000;
        if (tick == 0) {
            activity.progressTick = 0;
            return false;
        }
        // The raw delta is stored, not the tick. The label shows delta*10/1000 seconds, so 350
        // reads as 3 while the later seek uses 3500.
        activity.progressTick = delta;
        String res = "快进: " + (activity.progressTick * 10 / 1000) + "秒";
        if (delta < 0) {
            res = "快退: " + (activity.progressTick * -10 / 1000) + "秒";
        }
        // The second line of the label shows the target: the player position plus progressTick*10,
        // formatted by AppUtils.
        res = res + "\n" + AppUtils.formatTime(activity.progressTick * 10 + activity.player.getPosition(), 0);
        TransientMessage.bind(activity, activity.binding.ctrMaskViewToast).showMessage(res, 2000);
        return false;
    }

    @Override
    public final void onTouchState(int state) {
        // State 1 ends the gesture. A nonzero offset seeks by progressTick*10 relative to the
        // current position, then is cleared so a later state 1 does not repeat the seek.
        if (state == 1) {
            if (activity.progressTick != 0) {
                PlayerController.getInstance().seekRelative(activity.progressTick * 10);
                activity.progressTick = 0;
            }
        }
    }
}
