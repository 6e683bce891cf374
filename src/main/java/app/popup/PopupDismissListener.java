/*
 * Restores the activity window to full opacity when a BasePopupWindow closes, by setting alpha 1.0
 * on the popup's saved window attributes and applying them again.
 */
package app.popup;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final BasePopupWindow popup;

    public PopupDismissListener(BasePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onDismiss() {
        popup.layoutParams.alpha = 1.0f;
        popup.activity.getWindow().setAttributes(popup.layoutParams);
    }
}
