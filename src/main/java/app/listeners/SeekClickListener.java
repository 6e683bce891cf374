/*
 * Serves both seek buttons on the player screen. State 0 jumps back 5 seconds and any other state
 * jumps forward 5 seconds, through the shared PlayerController. It then shows the step and a
 * formatted time in the hint view for 2000 ms.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import app.player.AppUtils;
import app.player.TransientMessage;
import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.PlayerController;

public final class SeekClickListener implements View.OnClickListener {
    public final int state;
    public final MainLandActivity activity;
    public final TextView hintView;
    public SeekClickListener(MainLandActivity activity, TextView hintView, int state) {
        this.state = state;
        this.activity = activity;
        this.hintView = hintView;
    }
    @Override
    public void onClick(View view) {
        switch (state){
            case 0:
                // The offset is in milliseconds: -5 * 1000 is five seconds back.
                PlayerController.getInstance().seekRelative(-5 * 1000);

                // The shown time is read with getPosition after the seek call and then moved by
                // 5000 ms.
                String text = "快退: 5秒\n" +
                    AppUtils.formatTime(PlayerController.getInstance().getPosition() - 5000, 0);
                // A new binding to the hint view is made on each click, and 2000 is passed as the
                // display time.
                TransientMessage.bind(activity, hintView).showMessage(text, 2000);
                break;
            default:
                PlayerController.getInstance().seekRelative(+5 * 1000);

                String text1 = "快进: 5秒\n" +
                    AppUtils.formatTime(PlayerController.getInstance().getPosition() + 5000, 0);
                TransientMessage.bind(activity, hintView).showMessage(text1, 2000);
                break;
        }
    }
}
