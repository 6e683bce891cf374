/*
 * Turns the raw touch stream of one view into three gestures: a long press after the system
 * timeout, a tap on release, and drags measured from a movable reference point. ACTION_DOWN
 * records the reference point and arms a delayed long-press task on the main looper, and moving
 * past the touch slop or lifting the finger disarms it. The moved and longPressed flags carry
 * state between events, so a gesture yields at most one of tap or long press. onTouchState is told
 * every action afterwards.
 */
package app.player;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

// 触摸手势: 长按, 点击, 拖动
public final class LongPressTouchListener implements View.OnTouchListener {

    public interface TouchCallback {
        void onLongPress();

        void onShortPress();

        /**
         * dx and dy run from the reference point, at first where the finger went down. Returning
         * true moves the reference point to the current position, so the next call gets the
         * movement since this one.
         */
        boolean onDrag(int dx, int dy);

        // MotionEvent action of every event
        void onTouchState(int motionAction);
    }

    public final TouchCallback callback;
    /**
     * Bound to the main looper, so onLongPress runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public float startX, startY;
    public boolean moved, longPressed;
    public final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // Set before the callback, so the later ACTION_UP sees it and does not also report a
            // tap.
            longPressed = true;
            callback.onLongPress();
        }
    };

    public LongPressTouchListener(TouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // These are raw screen coordinates, so dx and dy stay correct even if the view
                // itself moves during a drag.
                startX = event.getRawX();
                startY = event.getRawY();
                moved = false;
                longPressed = false;
                handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE: {
                int dx = (int) (event.getRawX() - startX);
                int dy = (int) (event.getRawY() - startY);
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                // Until the first real move, motion within the scaled slop is ignored. For
                // example, with slop 16, dx 10 does nothing, while dx 20 marks the gesture as
                // moved and reports a drag. After that every move is reported, however small.
                if (!moved && Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                    break;
                }
                moved = true;
                handler.removeCallbacks(longPress);
                if (callback.onDrag(dx, dy)) {
                    startX = event.getRawX();
                    startY = event.getRawY();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPress);
                // A release counts as a tap only when no drag started and the long-press task has
                // not run.
                if (!moved && !longPressed) {
                    callback.onShortPress();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only disarms the timer, and no tap is reported.
                handler.removeCallbacks(longPress);
                break;
            default:
                break;
        }
        callback.onTouchState(action);
        // Returning true claims the gesture, so the view keeps receiving the events after
        // ACTION_DOWN.
        return true;
    }
}
