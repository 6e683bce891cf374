/*
 * Validates the login form and sends a login request. Empty fields, or an address that
 * EMAIL_PATTERN rejects, stop with a toast before any request is made. The address, the password
 * and the device id go out as JSON to /login. Error replies post toast tasks to the UI thread. On
 * success the expiry time and user name are stored, LoginRegisterRet is broadcast with the name,
 * and the login screen closes. RegisterClickListener reuses EMAIL_PATTERN and follows the same
 * success path.
 */
package app.listeners;

import android.content.Intent;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.NetworkUtil;
import app.player.PlayDataManager;
import app.player.ReportApi;

public final class LoginClickListener implements View.OnClickListener {
    /**
     * The e-mail format that sign-in and registering accept. The local part is 3 to 18 runs of word
     * characters, each with dotted or dashed parts, written as checks that try no split of a run
     * twice: at least two adjacent pairs of word characters, and fewer than 18 dotted parts holding
     * an underscore. A long address without "@" fails at once.
     */
    public static final Pattern EMAIL_PATTERN = Pattern.compile("^(?=[\\w.-]*\\w\\w(?:\\w|[\\w.-]*\\w\\w))(?!(?:(?:\\w|[-.][A-Za-z0-9]*+(?!_))*+[-.][A-Za-z0-9]*+_){18})\\w+(?:[-.][A-Za-z0-9]\\w*)*@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$");

    public final LoginActivity loginActivity;
    /**
     * Holds the same object as loginActivity, typed as a plain Context.
     */
    public final Context context;

    public LoginClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
        this.context = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        TextView email = (TextView) this.loginActivity.findViewById(R.id.login_email);
        String emailValue = email.getText().toString();
        TextView password = (TextView) this.loginActivity.findViewById(R.id.login_password);
        String passwordValue = password.getText().toString();
        // The emptiness checks run before the pattern, so an empty address gets the empty-field
        // toast rather than the format toast.
        if (email.length() == 0 || password.length() == 0) {
            Toast.makeText(loginActivity, "邮箱或密码为空", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Matcher m = EMAIL_PATTERN.matcher(emailValue);
            if (!m.matches()) {
                Toast.makeText(loginActivity, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", this.loginActivity.deviceId);
            jo.put("email", emailValue);
            jo.put("password", passwordValue);
            // userName is set here, before the request, and the success callback reads it back, so
            // the name stored and broadcast is the one typed at the moment of the tap.
            loginActivity.userName = emailValue;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jo.toString();
        NetworkUtil.sendViaService("/login", data, new TaskOwner(this) {
            @Override
            public void onError(int code, String resp) {
                loginActivity.runOnUiThread(new NetworkErrorToastTask(this, resp));
            }

            @Override
            public void onSuccess(int code, String resp) {
                // A reply can come through the success path and still carry a non-zero code; that
                // case is shown as a data error with the reply body, and the screen stays open.
                if (code != 0) {
                    loginActivity.runOnUiThread(new DataErrorToastTask(this, resp));
                } else {
                    // As in AboutMeLoginCallback, a body that is not JSON or lacks expireTime
                    // stores "0" as the expiry.
                    long expire = 0;
                    try {
                        JSONObject jsInner = new JSONObject(resp);
                        expire = jsInner.getLong("expireTime");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PlayDataManager.getInstance().setLastPlayValue("expire_time", "" + expire);
                    // A null or empty userName leaves the stored last user name as it was, but the
                    // broadcast below still carries it.
                    if (loginActivity.userName != null && loginActivity.userName.length() > 0) {
                        PlayDataManager.getInstance().setLastPlayValue("last_user_name", loginActivity.userName);
                    }
                    Intent intent = new Intent("LoginRegisterRet");
                    intent.putExtra("login_register_user_name", loginActivity.userName);
                    loginActivity.sendBroadcast(intent);
                    // The broadcast is sent before finish(), and the screen closes only on a zero
                    // code.
                    loginActivity.finish();
                }
            }
        });
    }

}
