/*
 * A short tap toggles the overlay panel and controls, with a five-second auto-hide. A horizontal
 * drag previews a relative seek and stores it in the activity's pendingSeek. onTouchState applies
 * that value on ACTION_UP and then clears it.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.PlayerController;

import app.player.AppUtils;
import app.player.LongPressTouchListener;
import app.player.TransientMessage;

public class SeekOverlayListener implements LongPressTouchListener.TouchCallback {
    public final View panel;
    public final View controls;

    public final MainLandActivity activity;
    public final TextView text;

    public SeekOverlayListener(MainLandActivity activity, TextView text, View panel, View controls) {
        this.activity = activity;
        this.text = text;
        this.panel = panel;
        this.controls = controls;
    }

    @Override
    public void onLongPress() {
    }

    @Override
    public void onShortPress() {
        if (panel.getVisibility() == View.INVISIBLE) {
            panel.setVisibility(View.VISIBLE);
            controls.setVisibility(View.VISIBLE);
            // startTime marks the latest show, so the delayed task can tell whether it still
            // belongs to that show.
            activity.startTime = System.currentTimeMillis();
            activity.handler.postDelayed(new Runnable() {
                public void run() {
                    // Example: shown at 0 s, then hidden and shown again at 3 s. The first task
                    // runs at 5 s and finds 3000 ms left, so it leaves hiding to the second task
                    // at 8 s.
                    if (Math.abs(activity.startTime + 5000 - System.currentTimeMillis()) < 1000) {
                        panel.setVisibility(View.INVISIBLE);
                        controls.setVisibility(View.INVISIBLE);
                    }
                }
            }, 5000);
        } else {
            panel.setVisibility(View.INVISIBLE);
            controls.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onDrag(int left, int right) {
        // Integer division truncates toward zero, so offsets from -99 to 99 count as no seek: 99 *
        // 10 / 1000 is 0, while 250 gives 2 seconds.
        if (left * 10 / 1000 == 0) {
            activity.pendingSeek = 0;
            return false;
        }
        // Overwritten on each drag event, so release applies the last value reported.
        activity.pendingSeek = left;
        String ts = "快进: " + (activity.pendingSeek * 10 / 1000) + "秒";
        if (left < 0) {
            ts = "快退: " + (activity.pendingSeek * (-10) / 1000) + "秒";
        }
        ts += "\n";

        int seekTime = PlayerController.getInstance().getPosition() + activity.pendingSeek * 10;
        String nowTime = AppUtils.formatTime(seekTime, 0);
        ts += String.format("%s", nowTime);

        TransientMessage tm = TransientMessage.bind(activity, text);
        tm.showMessage(ts, 2000);
        return false;
    }

    @Override
    public void onTouchState(int action) {
        // A drag that ended inside the dead zone left pendingSeek at 0, so lifting the finger then
        // seeks nothing.
        if (action == MotionEvent.ACTION_UP && activity.pendingSeek != 0) {
            PlayerController.getInstance().seekRelative(activity.pendingSeek * 10);
            activity.pendingSeek = 0;
        }
    }
}
