/*
 * Click handler that picks its action by mode: 0 opens the day-time statistics screen from an
 * about-me activity, 1 finishes a landscape main activity, and any other value toggles a text view
 * between visible and invisible. The target's type must match the mode, or the cast throws
 * ClassCastException.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.DayTimeStatActivity;
import com.example.ffmpeg_test.MainLandActivity;

import java.util.Objects;

public final class ModeClickListener implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public ModeClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                AboutMeActivity activity = (AboutMeActivity) this.target;
                Objects.requireNonNull(activity);
                final Intent intent = new Intent();
                intent.setClass(activity, DayTimeStatActivity.class);
                activity.startActivity(intent);
                return;
            case 1:
                ((MainLandActivity) this.target).finish();
                return;
            default:
                TextView textView = (TextView) this.target;
                if (textView != null) {
                    // A GONE view does not count as INVISIBLE, so it becomes INVISIBLE; a null
                    // target does nothing.
                    textView.setVisibility(textView.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                }
                return;
        }
    }
}
