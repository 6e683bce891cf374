/*
 * Shows the account, expiry, version and contact rows of an about screen, and drives the
 * app-update flow from it. Most state lives in PlayDataManager keys: the signed-in name,
 * expire_time in seconds, a cached remote version with the second it was fetched, and download
 * progress as a percent with its time. onCreate reads these keys and asks the server for the
 * version at most once an hour. It restarts a progress poller when a download looks active, and
 * registers LoginReceiver to pick up sign-in results. UpdateDownloader saves the APK into the
 * download directory and passes it to installApk.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import base.BaseActivity;
import app.listeners.AboutMeLoginCallback;
import app.listeners.AboutMeLoginClickListener;
import app.listeners.LogoutLongClickListener;
import app.listeners.CheckVersionLongClickListener;
import app.listeners.AboutMeUserListLongClickListener;
import app.listeners.AboutMeWebLinkListener;
import app.listeners.AboutMeWebSupportListener;
import app.listeners.CancelUserLongClickListener;
import app.listeners.CopyQqGroupLongClickListener;
import app.listeners.CopyQqLongClickListener;
import app.listeners.CopySerialLongClickListener;
import app.listeners.CopyWeChatLongClickListener;
import app.listeners.ModeClickListener;
import app.listeners.OpenQqCardClickListener;
import app.listeners.OpenQqCardListener;
import app.listeners.OpenWeChatClickListener;
import app.listeners.OpenWebBrowserClickListener;
import app.listeners.ShowUidClickListener;
import app.player.AppUtils;
import app.player.NetworkUtil;
import app.player.PlayDataManager;
import app.player.ReportApi;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import per.goweii.actionbarex.ActionBarEx;

public class AboutMeActivity extends BaseActivity {
    /**
     * Set from the stored user name in onCreate, set by LoginReceiver and cleared by logout;
     * onCreate also reads it to decide whether the cancel-user row is shown.
     */
    public boolean loggedIn = false;
    /**
     * Filled in onCreate from AppUtils.getUniqueId; it is sent as "uid" in the expiry and version
     * requests and shown in the serial row.
     */
    public  String userId;
    public  static final int defaultCode = 0;
    public AboutMeActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_me_activity);
        activity = this;

        // This must run before the version check further down, because fetchRemoteVersion puts
        // userId into its request body.
        userId = AppUtils.getUniqueId();

        android.view.View view = findViewById(R.id.about_me_content_abc);
        ActionBarEx actionBar = (ActionBarEx)view;
        ((TextView) actionBar.getView(R.id.abc_common_title)).setText("关于");
        View btnMore = findViewById(R.id.btn_menu_more);
        if(btnMore != null)
            btnMore.setVisibility(android.view.View.INVISIBLE);


        view = findViewById(R.id.about_me_tv);
        if(view != null)
            view.setOnClickListener(new OpenWebBrowserClickListener(this));

        // Besides setting the expiry text, this broadcasts UserDataChanged every time the screen
        // is created.
        refreshExpireTime();

        view = findViewById(R.id.about_me_account);
        if(view != null){
            String user = PlayDataManager.getInstance().getLastPlayString("last_user_name");
            // A non-empty stored name is treated as signed in; an empty one, which logout writes,
            // leaves the row in its layout state.
            if(user.length() > 0) {
                TextView textView = findViewById(R.id.tv_about_me_account);
                textView.setText(user);
                textView.setTextColor(getResources().getColor(R.color.Yellow50));
                findViewById(R.id.tv_quit_account).setVisibility(android.view.View.VISIBLE);
                loggedIn = true;
            }
            view.setOnClickListener(new AboutMeLoginClickListener(this));
        }

        view = findViewById(R.id.tv_quit_account);
        if (view != null)
            view.setOnLongClickListener(new LogoutLongClickListener(this));

        view = findViewById(R.id.about_me_time_data);
        if (view != null) {
            view.setOnClickListener(new ModeClickListener(this, 0));
            view.setOnLongClickListener(new AboutMeUserListLongClickListener(this));
        }

        view = findViewById(R.id.about_me_user_agreement);
        if(view != null)
            view.setOnClickListener(new AboutMeWebLinkListener(this));
        view = findViewById(R.id.about_me_privacy);
        if(view != null)
            view.setOnClickListener(new AboutMeWebSupportListener(this));

        TextView tvVersion = findViewById(R.id.tv_version);
        TextView tvUpdate = findViewById(R.id.tv_update);
        if(tvVersion != null && tvUpdate != null) {
            String currVersion = AppUtils.getVersionName();
            tvVersion.setText(currVersion);
            // The do/while(false) block only exists so that break can skip the rest of the check
            // when the current version name is null.
            do {
                // Timestamps are stored in seconds. With a stored value of 1000 and a current time
                // of 4700, the elapsed 3700 is over 3600, so the server is asked again. At 4000
                // the elapsed time is 3000, so the cached version is compared instead.
                int lastCheckTimeStamp = PlayDataManager.getInstance().getLastPlayInt("last_remote_version_time", 0);
                if (lastCheckTimeStamp == 0) {
                    fetchRemoteVersion();
                } else {
                    long currTimeStamp = System.currentTimeMillis() / 1000L;
                    long elapse = currTimeStamp - lastCheckTimeStamp;
                    if (elapse > 3600L) {
                        fetchRemoteVersion();
                    } else {
                        String checkVersion = PlayDataManager.getInstance().getLastPlayString("last_remote_version");
                        if(currVersion == null)
                            break;
                        // The update row gets the hint text only when the cached remote version is
                        // newer; otherwise it keeps its layout text.
                        if (VersionCheckTask.isNewer(checkVersion, currVersion)) {
                            String tip = "发现新版本:" + checkVersion + " ";
                            tvUpdate.setText(tip + "长按这里升级\n若没有反应,请关闭该界面再次打开重试");
                        }
                    }
                }
            } while (false);
            tvVersion.setOnLongClickListener(new CheckVersionLongClickListener(this));
            tvUpdate.setOnLongClickListener(new DownloadLongClickListener(this, tvUpdate));
            int lastDownloadTime = PlayDataManager.getInstance().getLastPlayInt("last_download_time", 0);
            int lastDownloadPercent = PlayDataManager.getInstance().getLastPlayInt("last_download_progress", 0);
            // A nonzero percent is treated as stale once more than 360 seconds have passed since
            // last_download_time. For example, a time of 1000 and a current time of 1400 gives
            // 400, which is over 360, so the value is reset to 0.
            if(System.currentTimeMillis() / 1000L - lastDownloadTime > 360 && lastDownloadPercent != 0){
                PlayDataManager.getInstance().setLastPlayValue("last_download_progress", "0");
                lastDownloadPercent = 0;
            }
            // A completed download is cleared too, so the next visit does not show a progress bar.
            if(lastDownloadPercent == 100){
                PlayDataManager.getInstance().setLastPlayValue("last_download_progress", "0");
                lastDownloadPercent = 0;
            }
            // A percent from 1 to 99 here means a download was recent. The update row is disabled
            // so a second download cannot be started, and the poller mirrors the stored percent
            // into the bar, whose max of 100 matches that percent.
            if(lastDownloadPercent > 0){
                tvUpdate.setEnabled(false);
                ProgressBar pb = findViewById(R.id.download_update_process);
                pb.setVisibility(View.VISIBLE);
                findViewById(R.id.download_update_tip).setVisibility(View.VISIBLE);
                pb.setMax(100);
                DownloadProgressPoller pollUpdateProcess = new DownloadProgressPoller();
                pollUpdateProcess.start();
            }
        }

        view = findViewById(R.id.about_me_serial_id);
        TextView tvSerialId = findViewById(R.id.tv_serial_id);
        if(view != null && tvSerialId != null){
            tvSerialId.setText(userId + "  长按复制");
            view.setOnLongClickListener(new CopySerialLongClickListener(this));
        }

        view = findViewById(R.id.about_me_cancel_user);
        // The cancel-user row is hidden when signed out and hidden again by logout; LoginReceiver
        // never makes it visible.
        if(!loggedIn)
            view.setVisibility(View.INVISIBLE);
        view.setOnLongClickListener(new CancelUserLongClickListener(this));

        Button button = findViewById(R.id.btn_qq);
        button.setOnClickListener(new OpenQqCardListener(this));
        button.setOnLongClickListener(new CopyQqLongClickListener(this));

        button = findViewById(R.id.btn_qq_group);
        button.setOnClickListener(new OpenQqCardClickListener(this));
        button.setOnLongClickListener(new CopyQqGroupLongClickListener(this));

        button = findViewById(R.id.btn_wx);
        button.setOnClickListener(new OpenWeChatClickListener(this));
        button.setOnLongClickListener(new CopyWeChatLongClickListener(this));

        button = findViewById(R.id.btn_help);
        button.setOnClickListener(new ShowUidClickListener(this));

        // LoginReceiver is registered for the "LoginRegisterRet" action only, and onDestroy
        // unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LoginRegisterRet");
        receiver = new LoginReceiver();
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Runs on a background thread. Every three seconds it reads the stored percent and posts it to
     * the bar on the UI thread. It stops after posting 100, which hides the bar and tip, or once
     * the activity is destroyed.
     */
    public final class DownloadProgressPoller extends Thread{

        @Override
        public void run() {
            final ProgressBar pb = findViewById(R.id.download_update_process);
            int currProgress;
            do {
                currProgress = PlayDataManager.getInstance().getLastPlayInt("last_download_progress", 0);
                // The value is copied into a final local so the anonymous Runnable can capture it.
                final int finalCurrProgress = currProgress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb.setProgress(finalCurrProgress);
                        if(finalCurrProgress == 100){
                            pb.setVisibility(View.INVISIBLE);
                            findViewById(R.id.download_update_tip).setVisibility(View.INVISIBLE);
                        }
                    }
                });
                // The check comes after the post, so the runnable that hides the bar at 100 is
                // queued before the loop ends.
                if(currProgress == 100)
                    break;
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }while(!isDestroyed());
        }

    }

    /**
     * Resets the UI to the signed-out state and clears the stored name. It then posts the uid to
     * /getExpireTime and hands the response to AboutMeLoginCallback.
     */
    public static void logout(AboutMeActivity aboutMeActivity) {
        aboutMeActivity.loggedIn = false;
        TextView textView = aboutMeActivity.findViewById(R.id.tv_about_me_account);
        if(textView != null) {
            textView.setText("登录账户");
            textView.setTextColor(aboutMeActivity.getResources().getColor(R.color.Gold));
        }

        aboutMeActivity.findViewById(R.id.tv_quit_account).setVisibility(android.view.View.INVISIBLE);
        aboutMeActivity.findViewById(R.id.about_me_cancel_user).setVisibility(android.view.View.INVISIBLE);

        PlayDataManager.getInstance().setLastPlayValue("last_user_name", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", aboutMeActivity.userId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportApi.postAsync("/getExpireTime", jsonObject.toString(), new AboutMeLoginCallback(aboutMeActivity));
    }

    /**
     * expire_time is stored in seconds and multiplied by 1000 to compare with milliseconds. A
     * value of 0 or a past time sets the expired flag to 1. Otherwise the screen shows either the
     * lifetime text or the formatted end date. Either way, a UserDataChanged broadcast carries the
     * flag as intent_extra_expire.
     */
    public void refreshExpireTime() {
        long currTimeStamp;
        int expireFlag = 0;
        long expireTime = PlayDataManager.getInstance().getLastPlayLong("expire_time");
        TextView tvLeftTime = findViewById(R.id.tv_show_left_time);
        Intent intent = new Intent("UserDataChanged");
        // currTimeStamp is only assigned in the second operand. The else branch is reached only
        // after that operand has run, so the value is always set there.
        if(expireTime == 0 || ((expireTime * 1000 < (currTimeStamp = System.currentTimeMillis())))) {
            tvLeftTime.setText("体验时间已完成 ");
            expireFlag = 1;
        } else {
            String elapse;
            // more than five years left counts as a lifetime account
            if ((expireTime * 1000 - currTimeStamp) / 1000L - 157680000L > 0)
                elapse = "体验时间完成时间 终生";
            else {
                // The formatter uses the device's default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                elapse = "体验完成时间 " + sdf.format(new Date(expireTime * 1000));
            }
            tvLeftTime.setText(elapse);
        }
        intent.putExtra("intent_extra_expire", expireFlag);
        sendBroadcast(intent);
    }

    /**
     * Kept in a field so onDestroy can unregister it.
     */
    public LoginReceiver receiver;
    public final class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("LoginRegisterRet")) {
                // The flag is set even when no name arrives; the name is only stored and shown
                // when it is non-empty, while the expiry refresh always runs.
                loggedIn = true;
                String user = intent.getStringExtra("login_register_user_name");
                if(user != null && user.length() > 0) {
                    PlayDataManager.getInstance().setLastPlayValue("last_user_name", user);
                    TextView textView = findViewById(R.id.tv_about_me_account);
                    if(textView != null) {
                        textView.setText(user);
                        textView.setTextColor(getResources().getColor(R.color.Yellow50));
                    }
                    findViewById(R.id.tv_quit_account).setVisibility(android.view.View.VISIBLE);
                }
                refreshExpireTime();
            }
        }
    }

    /**
     * Posts the uid to /getVersion. On success it caches the returned "version" together with the
     * current second, which is the pair the hourly check in onCreate reads, and then runs
     * VersionCheckTask. Parse errors and onError leave the cache untouched.
     */
    public void fetchRemoteVersion()
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", userId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        ReportApi.postAsync("/getVersion", jsonObject.toString(), new UpdateOwner() {
            @Override
            public void onSuccess(int statusCode, String responseBody) {
                String version = "";
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    version = jsonObject.getString("version");
                }catch (JSONException e){
                    e.printStackTrace();
                    // nothing is stored, so the next visit asks again
                    return;
                }
                PlayDataManager.getInstance().setLastPlayValue("last_remote_version", version);
                String now = "" + System.currentTimeMillis() / 1000L;
                PlayDataManager.getInstance().setLastPlayValue("last_remote_version_time", now);
                // The callback object itself is handed to the task, so the task reaches this
                // activity through the UpdateOwner activity field.
                runOnUiThread(new VersionCheckTask(this, version));
            }

            @Override
            public void onError(int statusCode, final String responseBody) {
            }
        });
    }

    /**
     * The version request's callback; the version check reaches this screen through it.
     */
    public abstract class UpdateOwner implements ReportApi.ResponseCallback {
        public final AboutMeActivity activity = AboutMeActivity.this;
    }

    /**
     * Builds the local path from the cached remote version as <download dir>/<version>.apk and
     * canonicalises it. It downloads only when the canonical parent is the download directory
     * itself. The remote file is always update.apk; only the local name carries the version. Any
     * exception is printed and ends the thread.
     */
    public final class UpdateDownloader extends Thread {

        @Override
        public void run() {
            try {
                ProgressBar pb = findViewById(R.id.download_update_process);
                String version = PlayDataManager.getInstance().getLastPlayString("last_remote_version");
                String downloadDir = "" + AppUtils.createExternalDirectories("download");
                String filePathString = downloadDir + "/" + version + ".apk";
                File baseDir = new File(downloadDir).getCanonicalFile();
                File targetFile = new File(filePathString).getCanonicalFile();
                // A version of "1.2" gives download/1.2.apk, whose parent matches, so the download
                // goes ahead. A version containing "../" or "/" resolves to a different parent and
                // returns before any download starts.
                if (!baseDir.equals(targetFile.getParentFile())) {
                    return;
                }
                String updateFile = "update.apk";
                ReportApi.StateListener listener = new DownloadCallback(pb);

                File downloadFile = AppUtils.downloadFile(NetworkUtil.getDownloadBaseUrl() + updateFile, filePathString, listener);
                // installApk is reached only when the download returned a file.
                if (downloadFile != null) {
                    installApk(AboutMeActivity.this, downloadFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Connects the downloader to the progress bar and to the stored progress keys. totalSize
         * starts at 0 and is set on the UI thread from the total that onFinish reports.
         */
        public final class DownloadCallback implements ReportApi.StateListener {
            public int totalSize;
            private final ProgressBar pb;

            @Override
            public void onStart() {

            }

            class ProgressFinisher implements Runnable {
                int total;

                public ProgressFinisher(int t) {
                    total = t;
                }

                @Override
                public void run() {
                    totalSize = total;
                    pb.setMax(total);
                }
            }

            /**
             * The total reported here becomes the bar's max and the divisor for the stored
             * percent, so ProgressUpdater depends on this having run first. It also writes
             * last_download_time, which onCreate checks against its 360-second window.
             */
            @Override
            public void onFinish(int total) {
                String now = "" + System.currentTimeMillis() / 1000L;
                PlayDataManager.getInstance().setLastPlayValue("last_download_time", now);
                PlayDataManager.getInstance().setLastPlayValue("last_download_total", "" + total);

                AboutMeActivity.this.runOnUiThread(new ProgressFinisher(total));
            }

            class ProgressUpdater implements Runnable{
                int progress;

                public ProgressUpdater(int p) {
                    progress = p;
                }

                @Override
                public void run() {
                    // stored progress is refreshed about every third second
                    if ((System.currentTimeMillis() / 1000L) % 3 == 0) {
                        pb.setProgress(progress);
                        // The 100L forces long arithmetic. For example, progress 30,000,000 times
                        // 100 would overflow an int. As a worked case, 5,000,000 * 100 /
                        // 20,000,000 stores "25".
                        PlayDataManager.getInstance().setLastPlayValue("last_download_progress", "" + progress * 100L / totalSize);
                    }
                    // The final update is always stored as 100, whatever the clock says; this ends
                    // the poller and lets onCreate reset the value later.
                    if (progress == totalSize) {
                        pb.setProgress(progress);
                        PlayDataManager.getInstance().setLastPlayValue("last_download_progress", "100");
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                // Both the bar and totalSize are handled on the UI thread, so each update is
                // posted there.
                AboutMeActivity.this.runOnUiThread(new ProgressUpdater(progress));
            }

            public DownloadCallback(ProgressBar pb) {
                this.pb = pb;
                totalSize = 0;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The poller thread does not need stopping here, because it checks isDestroyed on each
        // pass.
        if(receiver != null)
            unregisterReceiver(receiver);
    }

    /**
     * Opens the APK with a view intent and the package-archive MIME type. The content URI comes
     * from FileProvider under the authority packageName + ".ess.file.provider", with a read grant.
     * Because it starts from the application context, FLAG_ACTIVITY_NEW_TASK is set. A failure to
     * start is printed.
     */
    public static void installApk(AboutMeActivity activity, File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        Context ctx = SuperPlayerApplication.appContext;
        String packageName = ctx.getPackageName();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        uri = FileProvider.getUriForFile(ctx, packageName +".ess.file.provider", file);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(uri, type);
        try {
            ctx.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
