/*
 * Shows text on an anchor view and hides it again after a delay, always on the UI thread. The
 * pending hide task is stored as a tag on the anchor, keyed by the anchor's own id. A newer
 * message therefore cancels the older hide and gets its full duration.
 */
package app.player;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

// 在锚点视图上短暂显示一条消息
public final class TransientMessage {
    public final Activity activity;
    public final View anchor;

    public TransientMessage(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public static TransientMessage bind(Activity activity, View anchor) {
        return new TransientMessage(activity, anchor);
    }

    // 显示 text, durationMs 毫秒后隐藏; 新消息取代旧消息
    public void showMessage(final String text, int durationMs) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Anchors that are not TextViews are only shown and hidden, and the text is
                // ignored.
                if (anchor instanceof TextView) {
                    ((TextView) anchor).setText(text);
                }
                anchor.setVisibility(View.VISIBLE);
                // For example, message A shown for 3000 ms, then B 2000 ms later for 3000 ms: A's
                // hide is removed and the view stays visible until 5000 ms.
                Runnable previous = (Runnable) anchor.getTag(anchor.getId());
                if (previous != null) {
                    anchor.removeCallbacks(previous);
                }
                Runnable hide = new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE rather than GONE keeps the anchor's space, so the layout does
                        // not shift.
                        anchor.setVisibility(View.INVISIBLE);
                    }
                };
                anchor.setTag(anchor.getId(), hide);
                anchor.postDelayed(hide, durationMs);
            }
        });
    }
}
