/*
 * Long-pressing copies a fixed account name string to the clipboard through the shared helper,
 * then confirms with a short toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.AboutMeActivity;

import app.player.ClipboardHelper;

public final class CopyWeChatLongClickListener implements View.OnLongClickListener {

    public final AboutMeActivity activity;

    public CopyWeChatLongClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ClipboardHelper.getInstance().copyText("sample_wechat");
        Toast.makeText(activity.activity, "已复制微信号到剪切板", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
