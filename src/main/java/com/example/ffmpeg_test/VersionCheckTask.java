package com.example.ffmpeg_test;

import android.widget.TextView;

import app.player.AppUtils;

public final class VersionCheckTask implements Runnable {
    public final AboutMeActivity.UpdateOwner owner;
    public final String version;

    public VersionCheckTask(AboutMeActivity.UpdateOwner owner, String version) {
        this.owner = owner;
        this.version = version;
    }

    /**
     * Offers the remote version when isNewer finds it above the installed one.
     */
    @Override
    public void run() {
        //检查版本更新
        String vLocal = AppUtils.getVersionName();
        if (null != vLocal) {
            if (isNewer(version, vLocal)) {
                TextView tv = owner.activity.findViewById(R.id.tv_update);
                tv.setText(("发现新版本:" + version + " 长按这里升级\n" +
                        "若没有反应,请关闭该界面再次打开重试"));
            }
        }
    }

    /**
     * Compares dotted versions part by part as whole numbers, so "1.10" is above "1.9" and "1.0.1"
     * above "1.0". A part counts by its leading digits; a missing or non-numeric part counts as 0.
     */
    public static boolean isNewer(String remote, String local) {
        String[] r = remote.split("\\."), l = local.split("\\.");
        for (int i = 0; i < Math.max(r.length, l.length); i++) {
            long a = i < r.length ? versionPart(r[i]) : 0, b = i < l.length ? versionPart(l[i]) : 0;
            if (a != b) return a > b;
        }
        return false;
    }

    private static long versionPart(String part) {
        return Long.parseLong("0" + part.trim().replaceAll("\\D.*", ""));
    }
}
