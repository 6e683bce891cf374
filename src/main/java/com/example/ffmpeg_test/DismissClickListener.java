/*
 * Used as the negative button of RecentFileFragment's removal dialog; which button was pressed is
 * ignored.
 */
package com.example.ffmpeg_test;

import android.content.DialogInterface;

/** 弹框取消按钮监听器，点击后关闭弹窗 */
public class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
