/*
 * Switches the login screen to its login form. Login panels become visible, register panels leave
 * the layout, and the title reads "登录" (log in).
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;

public final class ShowLoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final TextView view;

    public ShowLoginClickListener(LoginActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        activity.findViewById(R.id.panel_login_input).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.panel_login_click).setVisibility(View.VISIBLE);

        // GONE rather than INVISIBLE, so the hidden panels take no space; the register listener
        // does the exact reverse.
        activity.findViewById(R.id.panel_register_click).setVisibility(View.GONE);
        activity.findViewById(R.id.panel_register_input).setVisibility(View.GONE);

        view.setText("登录");
    }
}
