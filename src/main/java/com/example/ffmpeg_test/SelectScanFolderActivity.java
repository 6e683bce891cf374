/*
 * Lets the user pick folders and runs a background scan for audio and video files, showing live
 * progress. startScan does four things in order. It checks all-files access and enforces a
 * one-minute gap since "last_scan_time". It then marks the scan running and disables the button.
 * Finally it binds ScanFileService through a ScanServiceConnection that carries the chosen mode.
 * ScanResultReceiver, registered in onCreate, shows the running count and, on completion, the
 * totals and elapsed seconds, and re-enables the button. scanStatus (-1, 0, 1), scanStartTime and
 * scanButton are shared by these paths. onResume assigns scanButton, so a scan can start only
 * after the first resume.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.ClearFolderLongClickListener;
import app.listeners.ScanFolderClickListener;
import app.listeners.ScanServiceConnection;
import app.listeners.SelectFolderClickListener;
import app.player.FileListActivity;
import app.player.PlayDataManager;

import com.example.ffmpeg_test.Service.ScanFileService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectScanFolderActivity extends FileListActivity {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Non-null from the first bind request onward; onDestroy relies on this to unbind.
     */
    public ScanServiceConnection scanConnection;
    public ScanFileService.ScanBinder scanService;
    public ScanResultReceiver scanReceiver;
    public TextView scanInfoView;
    /**
     * Milliseconds. The completion text divides the elapsed time by 1000 with integer division, so
     * 12,500 ms shows as 12 seconds.
     */
    public long scanStartTime;
    /**
     * Assigned in onResume; both startScan and the receiver dereference it.
     */
    public View scanButton;
    // -1 未扫描, 0 扫描中, 1 扫描完成
    public int scanStatus = -1;

    /**
     * Static and given the activity, so it reads and writes that instance's fields.
     */
    public static void startScan(SelectScanFolderActivity activity) {
        try {
            // From API 30, if all-files access is missing it shows a hint, opens the system grant
            // page and returns, so the user must start the scan again afterwards. An exception
            // from this check is only printed, and the scan then goes ahead.
            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                Toast.makeText(activity, app.constants.Constants.texts[0], Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, null);
                activity.startActivity(intent);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        activity.scanStartTime = System.currentTimeMillis();
        // Only stored values longer than six characters are parsed, so an empty value skips the
        // throttle. For example, a last scan at 1,000,000 and a start at 1,030,000 differ by
        // 30,000 ms, which is under 60,000, so the scan is refused. scanStartTime is still
        // overwritten in that case.
        String scan_time = PlayDataManager.getInstance().getLastPlayString("last_scan_time");
        if (scan_time.length() > 6) {
            long oldScanTime = Long.parseLong(scan_time);
            if (activity.scanStartTime - oldScanTime < 60000) {
                Toast.makeText(activity.instance, "距上次扫描不足一分钟,请勿频繁扫描", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Stays 0 until RecvScanFile arrives. onDestroy and onResume both branch on it.
        activity.scanStatus = 0;
        activity.scanButton.setEnabled(false);

        CheckBox checkBox = activity.findViewById(R.id.checkbox_append_folder_only);
        // Mode 0 is the default. Mode 1 is used only when the checkbox exists and is checked.
        int scanMode = 0;
        if (checkBox != null) {
            if (checkBox.isChecked())  {
                scanMode = 1;
            }
        }
        activity.scanConnection = new ScanServiceConnection(activity, scanMode);
        // BIND_AUTO_CREATE creates the service if needed. The mode travels inside the connection
        // object, not in the intent.
        activity.bindService(new Intent(activity, ScanFileService.class), activity.scanConnection, BIND_AUTO_CREATE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles request code 1 with a path list under "extra_result_selection". An empty list
        // returns early and keeps the stored folders.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data.getStringArrayListExtra("extra_result_selection") != null) {
            ArrayList<String> filePaths = data.getStringArrayListExtra("extra_result_selection");
            if (filePaths != null) {
                if (filePaths.size() == 0) {
                    return;
                }
                StringBuilder listContent = new StringBuilder();
                // Each path gets a trailing newline, so ["/a", "/b"] becomes "/a\n/b\n". The same
                // text is stored as "last_scan_folder" and displayed.
                for(String filePath: filePaths) {
                    listContent.append(filePath).append("\n");
                }
                String scanFolder = listContent.toString();
                PlayDataManager.getInstance().setLastPlayValue("last_scan_folder", scanFolder);

                TextView tvScanFileList = findViewById(R.id.tv_scan_file_list);
                if (tvScanFileList != null) {
                    tvScanFileList.setText(listContent.toString());
                    // Lets a long folder list scroll inside the TextView.
                    tvScanFileList.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            }
        }
    }

    /**
     * Static, so it holds the activity explicitly. The constructor casts to
     * SelectScanFolderActivity, and any other activity would throw ClassCastException.
     */
    public static final class ScanResultReceiver extends BroadcastReceiver {

        public SelectScanFolderActivity owner;

        public ScanResultReceiver(Activity owner) {
            this.owner = (SelectScanFolderActivity) owner;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ScanFileNumAction")) {
                // Progress count from the broadcast, or 0 when the extra is missing.
                int num = intent.getIntExtra("intent_extra_scan_file_num", 0);
                owner.scanInfoView.setText("已扫描出" + num + "个音视频文件...");
            } else if (action.equals("RecvScanFile")) {
                // The final total is read from PlayDataManager, not from the intent. For example,
                // a start at 10,000 and an end at 75,400 show as 65 seconds.
                int fileCount = PlayDataManager.getInstance().getLastPlayInt("last_scan_file_count", 0);
                long currentTimeMillis = System.currentTimeMillis();
                owner.scanInfoView.setText("扫描完成，共扫描出" + fileCount + "个音视频文件 共花费"
                        + (currentTimeMillis - owner.scanStartTime) / 1000L + "秒");
                owner.scanButton.setEnabled(true);
                owner.scanButton.setAlpha(1.0F);
                // Leaving status 0 lets onResume reset scanStartTime again.
                owner.scanStatus = 1;
                Toast.makeText(owner.instance, "扫描完成", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_scan_folder);
        titleViewId = R.id.select_scan_folder_abc;
        title = "扫描文件";
        setupActionBar();


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ScanFileNumAction");
        // Progress and completion share one receiver. On API 33 and up it is not exported, so only
        // this app's broadcasts reach it.
        intentFilter.addAction("RecvScanFile");

        scanReceiver = new ScanResultReceiver(this);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(scanReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(scanReceiver, intentFilter);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Unbinds whenever a bind was asked for, connected or not.
        if (scanConnection != null) {
            unbindService(scanConnection);
        }
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
        }
        // Status 0 means no completion broadcast arrived, and the receiver has just been
        // unregistered, so this screen can no longer show the result.
        if (scanStatus == 0) {
            Toast.makeText(instance, "进入后台继续扫描 完成后会提示 请勿重复扫描", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Listeners are rebuilt on every resume, and this is where scanButton gets its value.
        scanButton = findViewById(R.id.btn_do_scan);
        scanButton.setOnClickListener(new app.listeners.ScanFolderClickListener(this));

        View selectFolder = findViewById(R.id.btn_scan_path);
        selectFolder.setOnClickListener(new app.listeners.SelectFolderClickListener(this));
        TextView tvScanFileList = findViewById(R.id.tv_scan_file_list);

        String scanFolder = PlayDataManager.getInstance().getLastPlayString("last_scan_folder");
        // The folder text and the long-press listener are set only when a non-empty folder list is
        // stored.
        if (scanFolder != null && scanFolder.length() > 0) {
            tvScanFileList.setText("将会扫描以下文件夹, 长按文字重置为全盘扫描\n\n" + scanFolder);
            tvScanFileList.setOnLongClickListener(new app.listeners.ClearFolderLongClickListener(tvScanFileList));
        }

        scanInfoView = (TextView)findViewById(R.id.tv_scan_file);
        String scan_time = PlayDataManager.getInstance().getLastPlayString("last_scan_time");
        // Same length guard as startScan. The stored milliseconds are formatted in the default
        // time zone as year-month-day and 24-hour time.
        if (scan_time.length() > 6) {
            long oldScanTime = Long.parseLong(scan_time);
            // 使用上次扫描的时间戳生成Date,精确到毫秒
            Date dNow = new Date(oldScanTime);
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // 将时间转化为字符串输出
            String nowStr = ft.format(dNow);

            TextView tvScanFileList2 = findViewById(R.id.tv_scan_last);
            tvScanFileList2.setText("上次扫描时间: " + nowStr + " 文件数量: " + PlayDataManager.getInstance().getLastPlayInt("last_scan_file_count", 0));
        }

        // Resume resets the start time only while no scan runs, so the elapsed seconds shown on
        // completion count from the scan start.
        if (scanStatus != 0)
            scanStartTime = System.currentTimeMillis();
    }
}
