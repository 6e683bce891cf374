/*
 * Launches another app by its package name, and falls back to a toast when the launch fails.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.AboutMeActivity;

public final class OpenWeChatClickListener implements View.OnClickListener {
    public final AboutMeActivity activity;

    public OpenWeChatClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 获取 PackageManager 实例
        PackageManager packageManager = activity.getPackageManager();
        // 要启动的应用程序包名
        String packageName = "com.tencent.mm";
        // 获取应用程序的启动 Intent
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // entry, so the start call sits in the try. Any failure is logged and shown as a "no
        // related app installed" toast.
        try {
            // 启动应用程序的 Intent
            activity.activity.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.activity, "没有安装相关软件", Toast.LENGTH_SHORT).show();
        }
    }
}
