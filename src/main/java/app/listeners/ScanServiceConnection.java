/*
 * Links the folder scan screen to the scan service: when the binder arrives it is stored on the
 * activity, and a ScanTask is started on a new thread with the folder count given at construction.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.example.ffmpeg_test.Service.ScanFileService;
import com.example.ffmpeg_test.Service.ScanTask;

public final class ScanServiceConnection implements ServiceConnection {
    public final SelectScanFolderActivity activity;
    public final int folderCount;
    public ScanServiceConnection(SelectScanFolderActivity activity, int folderCount){
        this.activity = activity;
        this.folderCount = folderCount;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast requires the binder to be a ScanFileService.ScanBinder.
        this.activity.scanService = (ScanFileService.ScanBinder) binder;
        new Thread(new ScanTask(this.activity.scanService, folderCount)).start();;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {}
}
