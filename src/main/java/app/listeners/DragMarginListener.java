/*
 * A long press hides a text view, and a drag moves it by adjusting its layout margins.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.player.LongPressTouchListener;

public class DragMarginListener implements LongPressTouchListener.TouchCallback {
    public final TextView view;

    public DragMarginListener(TextView view) {
        this.view = view;
    }

    @Override
    public void onLongPress() {
        // INVISIBLE hides the text but keeps its slot in the layout.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onShortPress() {
    }

    @Override
    public boolean onDrag(int left, int right) {
        // 获取TextView的布局参数
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // 修改左和右边距
        layoutParams.leftMargin += left;
        // Each call adds to the current margins, so offsets build up over successive drag events.
        // The cast above requires the parent to supply margin-aware layout params.
        layoutParams.rightMargin += left;
        layoutParams.bottomMargin -= right;
        // 更新布局参数
        view.setLayoutParams(layoutParams);
        // Setting the params again is what makes the view lay out with the new margins.
        return true;
    }

    @Override
    public void onTouchState(int action) {

    }
}
