/*
 * Shows a tip dialog when the download button is tapped, filling the download_tip string with 10
 * and the activity's downScore. The OK and quit buttons are wired the same way: both set the
 * dialog's canShow flag in onConfirm and do nothing in onCancel.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.OnlineFileDetailActivity;
import com.example.ffmpeg_test.R;

import app.popup.SizedDialog;

public final class OnlineFileDownloadClickListener implements View.OnClickListener {
    public final OnlineFileDetailActivity activity;

    public OnlineFileDownloadClickListener(OnlineFileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final SizedDialog dialog = new SizedDialog(activity.instance, R.layout.common_tip_toast, 320, 320);
        TextView toast = (TextView) dialog.findViewById(R.id.ToastContentSub);
        toast.setText(activity.getResources().getString(
                R.string.download_tip, 10, activity.downScore));
        dialog.bindClickAction(R.id.toast_ok, new SizedDialog.ActionCallback() {
            @Override
            public final void onConfirm() {
                // dialog is declared final so that these anonymous callbacks can reach it.
                dialog.canShow = true;
            }

            @Override
            public final void onCancel() {
            }
        });
        dialog.bindClickAction(R.id.toast_quit, new SizedDialog.ActionCallback() {
            @Override
            public final void onConfirm() {
                dialog.canShow = true;
            }

            @Override
            public final void onCancel() {
            }
        });
        dialog.show();
    }
}
