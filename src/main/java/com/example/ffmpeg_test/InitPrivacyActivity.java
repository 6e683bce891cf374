/*
 * Shows a fixed-size privacy dialog over a grey status bar. Confirming stores "last_init_privacy"
 * as "1" and closes the activity. Quitting broadcasts "CmdExitApp" and closes it. Tapping either
 * text line opens WebBrowser with URL type 2 for the privacy text or 1 for the protocol text. Both
 * text lines are redrawn underlined by wrapping their layout text in a u tag.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import base.BaseActivity;
import app.player.PlayDataManager;
import app.popup.SizedDialog;

public class InitPrivacyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_privacy);
        Window window = this.getWindow();
        int cl = this.getColor(R.color.Grey100);
        window.setStatusBarColor(cl);
        SizedDialog dialog = new SizedDialog(this, R.layout.privacy_tip_toast, 320, 280);
        TextView txtPrivacy = dialog.findViewById(R.id.ToastContentPrivacy);
        // The layout text is wrapped in an underline tag and inserted unescaped. Any HTML markup
        // characters in that text would be parsed by Html.fromHtml.
        String text = "<u>"+txtPrivacy.getText().toString()+"</u>";
        txtPrivacy.setText(Html.fromHtml(text));
        TextView txtProtocol = dialog.findViewById(R.id.ToastContentProtocol);
        text = "<u>"+txtProtocol.getText().toString()+"</u>";
        txtProtocol.setText(Html.fromHtml(text));

        dialog.bindClickAction(R.id.toast_ok, new SizedDialog.ActionCallback() {
            @Override
            public void onConfirm() {
                // The accepted state is stored as the string "1" under the key
                // "last_init_privacy".
                PlayDataManager.getInstance().setLastPlayValue("last_init_privacy", "1");
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.bindClickAction(R.id.toast_quit, new SizedDialog.ActionCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent("CmdExitApp");
                // Only this activity is finished here; the broadcast is the only exit signal sent.
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.bindClickAction(R.id.ToastContentPrivacy, new SizedDialog.ActionCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.setClass(InitPrivacyActivity.this, WebBrowser.class);
                // Type 2 is sent for the privacy line and type 1 for the protocol line below.
                intent.putExtra("IntentExtraUrlType", 2);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.bindClickAction(R.id.ToastContentProtocol, new SizedDialog.ActionCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.setClass(InitPrivacyActivity.this, WebBrowser.class);
                intent.putExtra("IntentExtraUrlType", 1);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
