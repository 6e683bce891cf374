/*
 * Dialog callback whose confirm only sets the dialog's canShow flag back to true; cancel leaves it
 * unchanged.
 */
package app.listeners;

import app.popup.SizedDialog;

public final class DialogActionListener implements SizedDialog.ActionCallback {
    public final SizedDialog dialog;

    @Override
    public final void onConfirm() {
        this.dialog.canShow = true;
    }

    @Override
    public final void onCancel() {
    }

    public DialogActionListener(SizedDialog dialog) {
        this.dialog = dialog;
    }
}
