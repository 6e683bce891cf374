/*
 * Long-press handler that copies the activity's userId to the clipboard and shows a short toast;
 * returning true keeps the press from also firing a click.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.player.ClipboardHelper;

import com.example.ffmpeg_test.AboutMeActivity;

public final class CopySerialLongClickListener implements View.OnLongClickListener {
    public final AboutMeActivity activity;

    @Override
    public final boolean onLongClick(View v) {
        ClipboardHelper.getInstance().copyText(this.activity.userId);
        Toast.makeText(this.activity.activity, "已复制序列号到剪切板", Toast.LENGTH_SHORT).show();
        return true;
    }

    public CopySerialLongClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }
}
