/*
 * Base for the app's popups. It inflates a layout into a focusable full-screen PopupWindow with an
 * opaque solid background and keeps the activity and its window attributes. When the popup is
 * dismissed, PopupDismissListener restores the window to full opacity.
 */
package app.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.player.AppUtils;

public class BasePopupWindow extends PopupWindow {
    public Activity activity;

    public View contentView;

    public WindowManager.LayoutParams layoutParams;

    public BasePopupWindow(Activity activity, int layout) {
        super(activity);
        this.activity = activity;
        // This attributes object is kept so PopupDismissListener can reset its alpha and reapply
        // it to the activity window.
        this.layoutParams = activity.getWindow().getAttributes();
        this.contentView = View.inflate(this.activity, layout, null);
        super.setContentView(contentView);

        // 设置窗口尺寸和属性
        setWidth(WindowManager.LayoutParams.MATCH_PARENT); // 宽度填充父容器
        setHeight(WindowManager.LayoutParams.MATCH_PARENT); // 高度填充父容器
        setFocusable(true); // 启用焦点接收事件

        setBackgroundDrawable(new ColorDrawable(0xFFE0F0E0));

        setOnDismissListener(new PopupDismissListener(this));
    }

    @Override
    public final View getContentView() {
        return contentView;
    }

    /**
     * Sizes are in dp. A zero or negative value keeps the current dimension, which is MATCH_PARENT
     * unless changed, so setSizeDp(300, 0) sets only the width.
     */
    public final void setSizeDp(float width, float height) {
        // 将 dp 转换为像素
        if (width > 0.0f) {
            setWidth(AppUtils.dpToPx(activity, width));
        }
        if (height > 0.0f) {
            setHeight(AppUtils.dpToPx(activity, height));
        }
    }
}
