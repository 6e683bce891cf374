/*
 * Lets the user drag the lyric mask view on the main screen by shifting its layout margins. The
 * touch helper reports movement through onDrag, and the other callbacks do nothing.
 */
package app.listeners;

import android.view.ViewGroup;

import app.player.LongPressTouchListener;

import com.example.ffmpeg_test.MainActivity;

public final class MainLayoutDragListener implements LongPressTouchListener.TouchCallback {
    public final MainActivity activity;

    public MainLayoutDragListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLongPress() {
    }

    @Override
    public final boolean onDrag(int dx, int dy) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.binding.lyricMaskView.getLayoutParams();
        // The left and right margins move together by dx, so the view shifts sideways. The bottom
        // margin drops by dy, so a downward drag of 10 lowers it by 10.
        params.leftMargin += dx;
        params.rightMargin += dx;
        params.bottomMargin -= dy;
        activity.binding.lyricMaskView.setLayoutParams(params);
        return true;
    }

    @Override
    public final void onShortPress() {
    }

    @Override
    public final void onTouchState(int state) {
    }
}
