/*
 * Long-press handler that opens the detail screen for the folder holding the current file, only
 * when MainActivity.hasPlaySource reports a source.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.MainActivity;

import java.io.File;

public final class FileLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;

    public FileLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (MainActivity.hasPlaySource(activity)) {
            Intent intent = new Intent();
            intent.putExtra("DetailType", 2);
            // Only the parent directory is passed, so for /music/a/b.mp3 the title is /music/a.
            intent.putExtra("DetailTitle", new File(activity.filePath).getParent());
            intent.setClass(activity, DetailFileActivity.class);
            activity.startActivity(intent);
        }
        // Returning true consumes the long press even when nothing was opened.
        return true;
    }
}
