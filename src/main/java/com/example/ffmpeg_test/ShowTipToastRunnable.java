/*
 * Shows a tip dialog with the given message, using the owner's parent activity as context. The
 * dialog's ok and quit buttons get action callbacks. Confirming on ok sets the dialog's canShow
 * flag, and every other callback does nothing.
 */
package com.example.ffmpeg_test;

import android.widget.TextView;

import app.popup.SizedDialog;

public final class ShowTipToastRunnable implements Runnable {
    public final MainActivity.TipNotifier.ToastHost owner;
    public final String message;

    public ShowTipToastRunnable(MainActivity.TipNotifier.ToastHost owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        // The dialog uses the common_tip_toast layout with size arguments 320 and 300; the message
        // goes into its ToastContentSub text view.
        SizedDialog dialog = new SizedDialog(this.owner.getParent().getActivity(), R.layout.common_tip_toast, 320, 300);
        ((TextView) dialog.findViewById(R.id.ToastContentSub)).setText(this.message);
        dialog.bindClickAction(R.id.toast_ok, new ShowTipToastRunnable.ToastConfirmListener(dialog));
        dialog.bindClickAction(R.id.toast_quit, new ShowTipToastRunnable.ToastCancelListener());
        dialog.show();
    }

    /**
     * Bound to the ok button; its only effect is setting canShow on the dialog it holds when
     * confirmed.
     */
    public static final class ToastConfirmListener implements SizedDialog.ActionCallback {
        public final SizedDialog dialog;

        public ToastConfirmListener(SizedDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onConfirm() {
            this.dialog.canShow = true;
        }

        @Override
        public final void onCancel() {

        }
    }

    /**
     * Bound to the quit button; both callbacks are empty.
     */
    public static final class ToastCancelListener implements SizedDialog.ActionCallback {
        @Override
        public final void onConfirm() {
        }

        @Override
        public final void onCancel() {
        }
    }
}
