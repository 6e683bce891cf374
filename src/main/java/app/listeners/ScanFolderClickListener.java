/*
 * Click handler that starts the folder scan through the activity and then dims the scan button to
 * half opacity.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.SelectScanFolderActivity;

public final class ScanFolderClickListener implements View.OnClickListener {
    public final SelectScanFolderActivity activity;

    @Override
    public final void onClick(View v) {
        SelectScanFolderActivity.startScan(this.activity);
        this.activity.scanButton.setAlpha(0.5f);
    }

    public ScanFolderClickListener(SelectScanFolderActivity activity) {
        this.activity = activity;
    }
}
