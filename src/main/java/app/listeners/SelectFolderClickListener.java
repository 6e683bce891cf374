/*
 * Opens the file selector from the scan folder screen, starting at the root of external storage.
 * It first resets the shared FileSelectorConfig singleton, then sets this screen's options: files
 * shown, media extensions only, single select, up to 100, request code 1. It then launches the
 * selector for a result.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.zlylib.fileselectorlib.ui.FileSelectorActivity;

import base.BaseActivity;
import fileselector.FileSelectorConfig;

import java.io.File;
import java.lang.ref.WeakReference;

public final class SelectFolderClickListener implements View.OnClickListener {
    public final SelectScanFolderActivity activity;
    public SelectFolderClickListener(SelectScanFolderActivity activity) {
        this.activity =activity;
    }
    @Override
    public void onClick(View view) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

        WeakReference<Context> contextRef = new WeakReference<>(activity);
        // The fragment reference always holds null.
        WeakReference<Fragment> fragmentRef = new WeakReference<>(null);

        // reset the shared selector options before applying this screen's values
        FileSelectorConfig config = FileSelectorConfig.Holder.INSTANCE;
        config.fileTypes = new String[0];
        config.sortType = String.valueOf(0);
        config.multiSelect = false;
        config.maxCount = 10;
        config.showFiles = false;
        config.title = FileSelectorConfig.DEFAULT_TITLE;

        // These assignments override the reset values above, so maxCount ends at 100 and showFiles
        // at true.
        config.maxCount = 100;
        config.multiSelect = false;
        config.fileTypes = new String[]{"mp3","ogg","mp4","flv","avi","mkv"};
        config.showFiles = true;
        // The selector's result comes back to the launching activity with request code 1.
        config.requestCode = 1;

        Context context = contextRef.get();
        if(context != null) {
            Intent intent = new Intent();
            intent.setClass(context, FileSelectorActivity.class);
            // rootPath is built above with a trailing separator, so it is never null or empty here
            // and the extra is always added.
            if (rootPath != null && rootPath.length() > 0){
                intent.putExtra("LastScanFolder",rootPath);
            }
            // Since the fragment is null, the launch always goes through the context. That context
            // is cast to BaseActivity, so the listener must be built with an activity of that
            // type.
            Fragment fragment = fragmentRef.get();
            if(fragment != null) {
                fragment.startActivityForResult(intent, config.requestCode);
            } else {
                ((BaseActivity) context).startActivityForResult(intent, config.requestCode);
            }
        }
    }
}
