/*
 * Long-pressing copies a fixed group number string to the clipboard through the shared helper,
 * then shows a short confirmation toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.AboutMeActivity;

import app.player.ClipboardHelper;

public final class CopyQqGroupLongClickListener implements View.OnLongClickListener {
    public final AboutMeActivity activity;

    public CopyQqGroupLongClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ClipboardHelper.getInstance().copyText("100000002");
        Toast.makeText(activity.activity, "已复制QQ群号到剪切板", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no ordinary click fires afterwards.
        return true;
    }
}
