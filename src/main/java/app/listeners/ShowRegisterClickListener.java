/*
 * Switches the login screen to its register form. Login panels leave the layout, register panels
 * become visible, and the title reads "注册" (register).
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;

public final class ShowRegisterClickListener implements View.OnClickListener {

    public final LoginActivity activity;
    public final TextView view;

    public ShowRegisterClickListener(LoginActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // GONE rather than INVISIBLE, so the login panels take no space; the login listener does
        // the exact reverse.
        activity.findViewById(R.id.panel_login_input).setVisibility(View.GONE);
        activity.findViewById(R.id.panel_login_click).setVisibility(View.GONE);

        activity.findViewById(R.id.panel_register_input).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.panel_register_click).setVisibility(View.VISIBLE);

        view.setText("注册");
    }
}
