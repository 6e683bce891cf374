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
     * Versions are compared as floats. "1.10" parses to 1.1, which is below "1.9", so it is not
     * offered. A non-numeric remote value throws NumberFormatException.
     */
    @Override
    public void run() {
        //检查版本更新
        float remote = Float.parseFloat(version);
        float local;
        String vLocal = AppUtils.getVersionName();
        if (null != vLocal) {
            local = Float.parseFloat(vLocal);
            if (remote > local) {
                TextView tv = owner.activity.findViewById(R.id.tv_update);
                tv.setText(("发现新版本:" + version + " 长按这里升级\n" +
                        "若没有反应,请关闭该界面再次打开重试"));
            }
        }
    }
}
