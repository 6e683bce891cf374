/*
 * Robolectric UI tests for login and registration, the about page, the user list and account
 * cancellation, run against the stub server with external storage reported as mounted. Each test
 * clears PlayDataManager.instance, while the server and its data directory persist across the
 * class. Helpers from LibraryScreensTest and OnlineScreensTest read the last broadcast, fetch list
 * rows and popup menu rows, and poll until asynchronous work shows a result.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.player.AppUtils;
import app.player.PlayDataManager;
import app.player.ReportApi;
import app.player.StubServerProcess;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void server() throws Exception {
        PlayDataManager.instance = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServerProcess.start(RuntimeEnvironment.getApplication().getString(R.string.net_url_external));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServerProcess.stop();
    }

    /**
     * Sets the text of an EditText found by id on the given login screen.
     */
    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerAndSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // Empty fields are refused with a toast before any request.
        assertEquals("邮箱或密码为空", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.tv_register).performClick();
        // The register link swaps the register panel in and the login panel out.
        assertEquals(View.VISIBLE, login.findViewById(R.id.panel_register_input).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.panel_login_input).getVisibility());
        type(login, R.id.register_email, "amy@example.com");
        type(login, R.id.register_password, "secret1");
        type(login, R.id.register_password2, "secret2");
        login.findViewById(R.id.btn_register).performClick();
        // With a well-formed address, a password mismatch is reported first.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(login, R.id.register_email, "amy");
        type(login, R.id.register_password2, "secret1");
        login.findViewById(R.id.btn_register).performClick();
        // Once the passwords match, a malformed address is refused and no LoginRegisterRet
        // broadcast goes out.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(LibraryScreensTest.lastBroadcast("LoginRegisterRet"));
        // a long address without "@" is refused at once, on both panels
        type(login, R.id.register_email, "abcdefghijklmnopqrstuvwxyz0123");
        type(login, R.id.login_email, "abcdefghijklmnopqrstuvwxyz0123");
        type(login, R.id.login_password, "secret1");
        for (int button : new int[]{R.id.btn_register, R.id.btn_login}) {
            // The toast is reset so the assertion sees a toast raised by this click.
            ShadowToast.reset();
            long started = System.currentTimeMillis();
            login.findViewById(button).performClick();
            // An answer within 2 s shows the format check happens before any network round trip.
            assertTrue(System.currentTimeMillis() - started < 2000);
            assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        }

        type(login, R.id.register_email, "amy@example.com");
        login.findViewById(R.id.btn_register).performClick();
        // A successful registration finishes the screen and stores the user name.
        OnlineScreensTest.waitFor(login::isFinishing);
        assertEquals("amy@example.com", PlayDataManager.getInstance().getLastPlayString("last_user_name"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.login_email, "amy@example.com");
        type(again, R.id.login_password, "wrong");
        again.findViewById(R.id.btn_login).performClick();
        // The server's error text is shown inside the toast.
        OnlineScreensTest.waitFor(() -> "数据错误: wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        type(again, R.id.login_password, "secret1");
        // Clearing the name first proves that the login below stores it again.
        PlayDataManager.getInstance().setLastPlayValue("last_user_name", "");
        again.findViewById(R.id.btn_login).performClick();
        OnlineScreensTest.waitFor(again::isFinishing);
        assertEquals("amy@example.com", PlayDataManager.getInstance().getLastPlayString("last_user_name"));
        // The stored expiry after this login is "0".
        assertEquals("0", PlayDataManager.getInstance().getLastPlayString("expire_time"));
        // The result broadcast carries the signed-in user name.
        assertEquals("amy@example.com", LibraryScreensTest.lastBroadcast("LoginRegisterRet").getStringExtra("login_register_user_name"));
    }

    @Test
    public void aboutPageShowsTheAccountVersionAndLinks() throws Exception {
        PlayDataManager.getInstance().setLastPlayValue("last_user_name", "amy@example.com");
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        assertEquals("amy@example.com", ((TextView) about.findViewById(R.id.tv_about_me_account)).getText().toString());
        // The page shows the finished-trial text and broadcasts UserDataChanged with expire extra
        // 1.
        assertEquals("体验时间已完成 ", ((TextView) about.findViewById(R.id.tv_show_left_time)).getText().toString());
        assertEquals(1, LibraryScreensTest.lastBroadcast("UserDataChanged").getIntExtra("intent_extra_expire", 0));
        TextView update = about.findViewById(R.id.tv_update);
        // The stub serves version 1.1, which the page offers as new once the check returns.
        OnlineScreensTest.waitFor(() -> update.getText().toString().startsWith("发现新版本:1.1"));

        about.findViewById(R.id.about_me_serial_id).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // Long-pressing the serial copies the device's unique id to the clipboard.
        assertEquals(AppUtils.getUniqueId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        about.findViewById(R.id.about_me_user_agreement).performClick();
        // The agreement link starts a page with url type 1.
        assertEquals(1, shadowOf(about).getNextStartedActivity().getIntExtra("IntentExtraUrlType", 0));
        about.findViewById(R.id.about_me_time_data).performClick();
        assertEquals(DayTimeStatActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.about_me_time_data).performLongClick();
        // For an ordinary account, long-pressing the time data starts nothing.
        assertNull(shadowOf(about).getNextStartedActivity());
        PlayDataManager.getInstance().setLastPlayValue("last_user_name", "admin@account.example");
        about.findViewById(R.id.about_me_time_data).performLongClick();
        // The user list opens only when the stored name is the admin account.
        assertEquals(UserListActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.btn_qq).performClick();
        // The contact button opens a URI with an app scheme.
        assertEquals("mqqapi", shadowOf(about).getNextStartedActivity().getData().getScheme());

        // the update downloads and goes to the installer
        update.performLongClick();
        OnlineScreensTest.waitFor(() -> {
            // peek leaves the intent in place so that the get below can read it; the install is
            // started through the application context.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The installer is handed a content URI from the app's FileProvider authority.
        assertEquals("com.example.ffmpeg_test.ess.file.provider", install.getData().getAuthority());

        // quitting the account
        about.findViewById(R.id.tv_quit_account).performLongClick();
        // Quitting clears the stored user name at once.
        assertEquals("", PlayDataManager.getInstance().getLastPlayString("last_user_name"));
    }

    @Test
    public void aboutPageComparesDottedVersionsAndSurvivesAnEmptyStoredOne() throws Exception {
        // a stored version that is empty, checked within the hour
        PlayDataManager.getInstance().setLastPlayValue("last_remote_version", "");
        PlayDataManager.getInstance().setLastPlayValue("last_remote_version_time", "" + System.currentTimeMillis() / 1000L);
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // A fresh, empty stored version must neither crash the page nor show any update text.
        assertEquals("", ((TextView) about.findViewById(R.id.tv_update)).getText().toString().trim());

        // the server offers 1.0.1 over the installed 1.0
        java.nio.file.Path version = StubServerProcess.data.resolve("version.txt");
        byte[] served = java.nio.file.Files.readAllBytes(version);
        // The served version file is rewritten in the stub's data and restored in finally, because
        // that data persists for later tests.
        java.nio.file.Files.write(version, "1.0.1".getBytes());
        try {
            // A check time of 0 forces a new version request.
            PlayDataManager.getInstance().setLastPlayValue("last_remote_version_time", "0");
            AboutMeActivity again = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
            TextView update = again.findViewById(R.id.tv_update);
            OnlineScreensTest.waitFor(() -> update.getText().toString().startsWith("发现新版本:1.0.1"));
        } finally {
            java.nio.file.Files.write(version, served);
        }
    }

    @Test
    public void userListShowsReportersAndRefusesCharging() throws Exception {
        PlayDataManager.getInstance().setLastPlayValue("last_user_name", "amy@example.com");
        // The tick report registers this device on the server before the play report.
        ReportApi.report("tick", "resume", new app.listeners.EmptyOnlineCallback());
        // 3,000,000 s of play: past what milliseconds in an int can hold
        app.player.NetworkUtil.post("/reportPlay", "{\"uid\":\"" + AppUtils.getUniqueId() + "\",\"totalTime\":3000000,\"thisFile\":\"a.mp3\"}");
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class).setup().get();
        // The list loads asynchronously, so the test waits for its first row.
        OnlineScreensTest.waitFor(() -> list.userAdapter.getItemCount() > 0);
        RecyclerView rows = list.findViewById(R.id.rv_user_list);
        View row = LibraryScreensTest.row(rows, 0);
        assertTrue(((TextView) row.findViewById(R.id.item_content)).getText().toString().contains("uid: " + AppUtils.getUniqueId()));
        // 3,000,000 s is 833 h 20 min, shown as 833:20:00; in milliseconds it exceeds
        // Integer.MAX_VALUE, which is 2,147,483,647.
        assertTrue(((TextView) row.findViewById(R.id.item_content)).getText().toString().contains("accTime: 833:20:00"));

        // search by uid: a miss keeps the panel, a hit hides it
        list.findViewById(R.id.btn_menu_more).performClick();
        // The first entry of the more menu opens the search panel.
        LibraryScreensTest.menuRow(0).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.panel_search).getVisibility());
        EditText uid = list.findViewById(R.id.edit_uid);
        uid.setText("no-such-uid");
        list.findViewById(R.id.btn_search).performClick();
        // An unknown uid shows a toast and leaves the panel visible.
        assertEquals("没有找到该uid", ShadowToast.getTextOfLatestToast());
        uid.setText(AppUtils.getUniqueId());
        list.findViewById(R.id.btn_search).performClick();
        // A found uid hides the panel as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.panel_search).getVisibility());

        row.findViewById(R.id.btn_item_more).performClick();
        // The first entry of the row menu opens the charge dialog.
        LibraryScreensTest.menuRow(0).performClick();
        android.app.Dialog charge = ShadowDialog.getLatestDialog();
        ((EditText) charge.findViewById(R.id.edit_vip_month)).setText("30");
        charge.findViewById(R.id.toast_ok).performClick();
        // String.valueOf covers a null toast text while waiting; the stub refuses the charge,
        // which surfaces as this error toast.
        OnlineScreensTest.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("chargeVip发生错误："));
    }

    @Test
    public void cancellingTheAccountRemovesItFromTheServer() throws Exception {
        String account = "{\"uid\":\"u\",\"email\":\"cy@example.com\",\"password\":\"pw\"}";
        // The account is registered directly with the stub, where ret 0 means success.
        assertEquals(0, app.player.NetworkUtil.post("/register", account).ret);
        PlayDataManager.getInstance().setLastPlayValue("last_user_name", "cy@example.com");
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // The cancel option is shown for a signed-in account.
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_me_cancel_user).getVisibility());
        about.findViewById(R.id.about_me_cancel_user).performLongClick();
        assertEquals("", PlayDataManager.getInstance().getLastPlayString("last_user_name"));
        // Deletion is asynchronous, so the test polls until the same credentials no longer log in.
        OnlineScreensTest.waitFor(() -> app.player.NetworkUtil.post("/login", account).ret != 0);
    }
}
