/*
 * The kind field picks the action. Kind 0 toggles the subtitle lock in the landscape player; any
 * other kind confirms and closes a dialog. host and extra are cast to the types that kind expects,
 * so a mismatched pair throws ClassCastException on click.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.MainLandActivity;

import app.popup.SizedDialog;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;

    public final Object host;
    public final Object extra;

    public MultiActionClickListener(Object host, Object extra, int kind) {
        this.kind = kind;
        this.host = host;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                MainLandActivity owner = (MainLandActivity) host;
                TextView pause = (Button) extra;
                // With no subtitles, only a toast appears and the lock state stays unchanged.
                if (owner.lyricExists == 0) {
                    Toast.makeText(owner, "没有字幕", Toast.LENGTH_SHORT).show();
                } else {
                    owner.lyricLocked = !owner.lyricLocked;
                    if (owner.lyricLocked) {
                        // Locking hides the strip and relabels the button to offer turning
                        // subtitles on. Unlocking only changes the label here.
                        owner.lyricStripView.setVisibility(View.INVISIBLE);
                        pause.setText("开字幕");
                    } else {
                        pause.setText("关字幕");
                    }
                }
                break;
            }
            default: {
                SizedDialog owner = (SizedDialog) host;
                SizedDialog.ActionCallback callback = (SizedDialog.ActionCallback) this.extra;
                if (callback != null) {
                    callback.onConfirm();
                }
                // Dismiss runs after the optional callback, so the callback still sees the dialog
                // showing.
                owner.dismiss();
                break;
            }
        }
    }
}
