/*
 * On click, builds and shows a tip dialog. Its message comes from a string resource formatted with
 * 10 and the current tab.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.R;

import app.popup.SizedDialog;

public final class ShowTipDialogClickListener implements View.OnClickListener {
    public final OnlineFileActivity activity;

    public ShowTipDialogClickListener(OnlineFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SizedDialog dialog = new SizedDialog(this.activity.instance,
                R.layout.common_tip_toast, 320, 320);
        TextView msg = dialog.findViewById(R.id.ToastContentSub);
        msg.setText(activity.getResources().getString(R.string.download_tip,
                10, activity.currentTab));
        // Each of the two buttons gets a callback whose confirm sets the dialog's canShow flag.
        // The dialog is shown only after both are bound.
        dialog.bindClickAction(R.id.toast_ok, new ToastOkCallback(dialog));
        dialog.bindClickAction(R.id.toast_quit, new ToastQuitCallback(dialog));
        dialog.show();
    }
}
