/*
 * Turns a long press on a dialog view into a call to the callback's onCancel.
 */
package app.popup;

import android.view.View;

public final class LongClickAdapter implements View.OnLongClickListener {
    public final SizedDialog.ActionCallback listener;

    public LongClickAdapter(SizedDialog.ActionCallback callback) {
        listener = callback;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
        // Returning false leaves the long press unconsumed, so the view may still deliver its
        // click when released.
        return false;
    }
}
