/*
 * Dialog callback whose confirm sets the dialog's canShow flag to true; cancel does nothing.
 */
package app.listeners;

import app.popup.SizedDialog;

public final class ToastQuitCallback implements SizedDialog.ActionCallback {
    public final SizedDialog dialog;

    public ToastQuitCallback(SizedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onConfirm() {
        dialog.canShow = true;
    }
}
