/*
 * Handles the per-row user menu. A tap only closes the menu. A long press on the vip entry opens a
 * dialog that takes a month count. The count is validated and passed with the row's tag and value
 * to a charge task on a new thread. Invalid input and a row without a value each show a toast. The
 * menu is dismissed after every long press.
 */
package com.example.ffmpeg_test;

import android.widget.EditText;
import android.widget.Toast;

import app.listeners.ChargeVipCallback;
import app.listeners.ChargeVipTask;
import app.popup.BaseMenuPopup;
import app.popup.SizedDialog;

public final class VipMenuClickListener implements BaseMenuPopup.Callback {
    public final UserListActivity activity;
    public final int position;

    public VipMenuClickListener(UserListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onItemClick(int index) {
        // The looked-up item is not used; a tap has no effect beyond closing the menu.
        activity.menuPopup.getItem(index);
        activity.menuPopup.dismiss();
    }

    @Override
    public final void onItemLongClick(int index) {
        MenuAdapter.MenuItem item = activity.menuPopup.getItem(index);
        String action = item != null ? item.action : "";
        if (action == "vip") {
            // tag and value are read from the position captured when the menu opened, so they
            // belong to that row.
            String tag = this.activity.userAdapter.items.get(this.position).tag;
            String value = this.activity.userAdapter.items.get(this.position).value;
            // A null or empty value never opens the dialog and shows a toast instead.
            if (value != null && value.length() > 0) {
                SizedDialog dialog = new SizedDialog(this.activity, R.layout.vip_charge_toast, 300, 200);
                dialog.bindClickAction(
                        R.id.toast_ok,
                        new SizedDialog.ActionCallback() {
                            @Override
                            public final void onConfirm() {
                                // Read at confirm time, so it holds whatever was typed when ok was
                                // pressed.
                                String months = ((EditText) dialog.findViewById(R.id.edit_vip_month)).getText().toString();
                                boolean isValid = false;

                                try {
                                    // A non-numeric entry throws NumberFormatException, is caught,
                                    // and falls through to the toast. For example, "12" and "-1"
                                    // start the task, while "731", "-2" and "abc" each show the
                                    // toast with the text entered.
                                    int vipMonth = Integer.parseInt(months);
                                    // -1 is accepted besides the range 0..730
                                    if (vipMonth >= 0 && vipMonth <= 730 || vipMonth == -1) {
                                        isValid = true;
                                        ChargeVipCallback callback = new ChargeVipCallback(activity);
                                        // The charge runs on its own thread; ChargeVipCallback
                                        // receives the activity to report back to.
                                        new Thread(new ChargeVipTask(tag, value, vipMonth, callback)).start();
                                        dialog.canShow = true;
                                    }
                                } catch (Exception e) {
                                    isValid = false;
                                }

                                if (!isValid) {
                                    Toast.makeText(activity.appContext, "输入有误 " + months, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public final void onCancel() {
                            }
                        }
                );
                // The quit button gets the listener whose confirm sets canShow on this dialog.
                dialog.bindClickAction(
                        R.id.toast_quit,
                        new VipMenuClickListener.ToastConfirmListener(dialog)
                );
                dialog.show();
            } else {
                Toast.makeText(activity.appContext, "没有用户名!", Toast.LENGTH_SHORT).show();
            }
        }

        // Runs for every long press, whether or not the vip action matched.
        activity.menuPopup.dismiss();
    }

    /**
     * Sets canShow on its dialog when confirmed; cancel does nothing.
     */
    public static final class ToastConfirmListener implements SizedDialog.ActionCallback {
        public final SizedDialog dialog;

        public ToastConfirmListener(SizedDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onConfirm() {
            dialog.canShow = true;
        }

        @Override
        public final void onCancel() {
        }
    }
}
