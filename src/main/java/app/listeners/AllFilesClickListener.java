/*
 * Opens the all-files screen once storage write permission is held. Without that permission, a
 * click only triggers a permission request and opens nothing, so the user has to tap again after
 * granting.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AllFileActivity;
import com.example.ffmpeg_test.MainActivity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class AllFilesClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public AllFilesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Storage access is requested through the activity first, and the runtime permission check
        // below runs whatever that call does.
        MainActivity.requestStorageAccess(activity);
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        boolean hasPermission = false;
        try {
            // A result of 0 is PackageManager.PERMISSION_GRANTED. Only write permission is
            // checked, but read and write are both requested, with request code 1.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                hasPermission = true;
            } else {
                ActivityCompat.requestPermissions(activity, permissions, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The launch passes the activity's current play source and album name as extras.
        if (hasPermission) {
            Intent intent = new Intent();
            intent.putExtra("PlayFileContainerMode", activity.playSource);
            intent.putExtra("AlbumName", activity.albumName);
            intent.setClass(activity, AllFileActivity.class);
            activity.startActivity(intent);
        }
    }
}
