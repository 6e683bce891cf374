/*
 * Sets up the login screen. It sets an 18 sp title and makes the quit button finish the activity.
 * It hides the more button, and wires the register and login toggles and the two submit buttons to
 * listeners that receive this activity. The device id is read once in onCreate.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;
import app.listeners.FinishClickListener;
import app.listeners.LoginClickListener;
import app.listeners.RegisterClickListener;
import app.listeners.ShowLoginClickListener;
import app.listeners.ShowRegisterClickListener;
import app.player.AppUtils;

import per.goweii.actionbarex.ActionBarEx;

public class LoginActivity extends BaseActivity {
    public String userName;
    public String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        deviceId = AppUtils.getUniqueId();

        ActionBarEx bar = findViewById(R.id.title_content_abc);
        TextView titleView = (TextView) bar.getView(R.id.abc_common_title);
        titleView.setText("登录");
        titleView.setTextSize(18.0f);
        View btn = bar.getView(R.id.btn_menu_quit);
        btn.setOnClickListener(new FinishClickListener(this));
        // Looked up on the activity rather than on the action bar, and null-checked before hiding.
        View btn2 = findViewById(R.id.btn_menu_more);
        if (btn2 != null)
            btn2.setVisibility(View.INVISIBLE);

        btn2 = findViewById(R.id.tv_register);
        // Both toggle listeners receive the title view as well as the activity.
        if (btn2 != null)
            btn2.setOnClickListener(new ShowRegisterClickListener(this, titleView));
        btn2 = findViewById(R.id.tv_login);
        if (btn2 != null) {
            btn2.setOnClickListener(new ShowLoginClickListener(this, titleView));
        }

        // Unlike the text toggles, the two submit buttons are not null-checked, so the layout must
        // contain both.
        btn = findViewById(R.id.btn_login);
        btn.setOnClickListener(new LoginClickListener(this));
        btn = findViewById(R.id.btn_register);
        btn.setOnClickListener(new RegisterClickListener(this));
    }
}
