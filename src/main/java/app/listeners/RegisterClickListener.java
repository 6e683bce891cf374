/*
 * Validates the register form and posts it to /register through ReportApi.postAsync, with
 * RegisterCallback handling the reply. Empty fields, mismatched passwords and an address rejected
 * by LoginClickListener.EMAIL_PATTERN each stop with a toast, checked in that order. On a zero
 * reply code the typed address is stored as the last user name and broadcast as LoginRegisterRet,
 * and the screen closes. Errors and non-zero codes post a toast runnable to the UI thread.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;

import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.PlayDataManager;
import app.player.ReportApi;

public final class RegisterClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public RegisterClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        TextView email = (TextView) this.activity.findViewById(R.id.register_email);
        String emailValue = email.getText().toString();
        TextView password1 = (TextView) this.activity.findViewById(R.id.register_password);
        String psw1Value = password1.getText().toString();
        TextView password2 = (TextView) this.activity.findViewById(R.id.register_password2);
        String psw2Value = password2.getText().toString();
        // The checks are chained with else, so only the first failure shows. Example: an empty
        // second password with a bad address gets only the empty-field toast.
        if (email.length() == 0 || password1.length() == 0 || password2.length() == 0) {
            Toast.makeText(this.activity, "邮箱或密码为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (psw1Value.compareTo(psw2Value) != 0) {
            Toast.makeText(this.activity, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Matcher m = LoginClickListener.EMAIL_PATTERN.matcher(emailValue);
            if (!m.matches()) {
                Toast.makeText(activity, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", this.activity.deviceId);
            jo.put("email", emailValue);
            jo.put("password", psw1Value);
            // As in LoginClickListener, userName is set before sending and read back by
            // RegisterCallback, so both listeners share the activity's userName field.
            this.activity.userName = emailValue;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jo.toString();
        ReportApi.ResponseCallback responseCallback = new RegisterCallback(this);
        ReportApi.postAsync("/register", data, responseCallback);
    }

    /**
     * Keeps the listener so that it, and the two error runnables through owner, can reach the
     * LoginActivity.
     */
    public static final class RegisterCallback implements ReportApi.ResponseCallback {
        public final RegisterClickListener owner;

        public RegisterCallback(RegisterClickListener owner) {
            this.owner = owner;
        }

        @Override
        public final void onError(int code, String resp) {
            owner.activity.runOnUiThread(new RegisterNetworkErrorRunnable(this, resp));
        }

        @Override
        public final void onSuccess(int code, String resp) {
            // Unlike login, a successful registration stores no expiry time; it only records the
            // name.
            if (code != 0) {
                owner.activity.runOnUiThread(new RegisterDataErrorRunnable(this, resp));
            } else {
                if (owner.activity.userName != null && owner.activity.userName.length() > 0) {
                    PlayDataManager.getInstance().setLastPlayValue("last_user_name", owner.activity.userName);
                }
                Intent intent = new Intent("LoginRegisterRet");
                intent.putExtra("login_register_user_name", owner.activity.userName);
                owner.activity.sendBroadcast(intent);
                // Only a zero code closes the screen; errors leave it open with a toast.
                owner.activity.finish();
            }
        }
    }

}
