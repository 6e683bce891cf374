/*
 * Centered dialog, inflated from a given layout with the self_dialog style, whose window is sized
 * in dp. A static map records each activity that has created one. DismissHandler re-shows the
 * dialog on every dismiss until canShow is true, then clears that record. bindClickAction wires a
 * view's tap to MultiActionClickListener and its long press to the callback's onCancel.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.listeners.MultiActionClickListener;
import app.player.AppUtils;

import com.example.ffmpeg_test.R;

import java.util.HashMap;

public final class SizedDialog extends Dialog {
    /**
     * Must be true before dismiss for the dialog to stay closed; while false, DismissHandler shows
     * it again.
     */
    public boolean canShow = false;

    public Activity activity;

    /**
     * Keyed by activity; a value of 1 is put only when the activity has no entry, and it is never
     * incremented here.
     */
    public static HashMap<Activity, Integer> activityCounts = new HashMap<>();

    public SizedDialog(Activity activity, int layout, int width, int height) {
        super(activity, R.style.self_dialog);
        super.setContentView(layout);
        this.activity = activity;
        if (!activityCounts.containsKey(activity)) {
            activityCounts.put(activity, 1);
        }

        // 设置窗口属性
        Window window = getWindow();
        // Width and height arrive in dp and are converted to pixels through AppUtils.dpToPx.
        WindowManager.LayoutParams lp = window.getAttributes();
        // 根据 dp 计算像素宽高
        lp.width = AppUtils.dpToPx(this.activity, width);
        lp.height = AppUtils.dpToPx(this.activity, height);
        // 居中显示
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        // DismissHandler receives both this dialog and the activity, so it can re-show the dialog
        // or remove the activity's entry.
        setOnDismissListener(new DismissHandler(this, activity));
    }

    public interface ActionCallback {

        void onConfirm();

        void onCancel();
    }

    public final void bindClickAction(int id, ActionCallback callback) {
        View btn = findViewById(id);
        // An id with no matching view in the layout is skipped silently.
        if (btn != null) {
            btn.setOnClickListener(new MultiActionClickListener(this, callback, 1));
            btn.setOnLongClickListener(new LongClickAdapter(callback));
        }
    }
}
