/*
 * Orders file entries by title for the album detail list with AppUtils.compareVersions, passing
 * the activity's current sortMode along on each comparison.
 */
package app.listeners;

import com.example.ffmpeg_test.AlbumDetailActivity;

import java.util.Comparator;

import app.player.AppUtils;
import app.player.FileIndex;

public final class AlbumNameComparator implements Comparator {
    public final AlbumDetailActivity activity;

    public AlbumNameComparator(AlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object obj0, Object obj1) {
        FileIndex.FileEntry f0 = (FileIndex.FileEntry) obj0;
        FileIndex.FileEntry f1 = (FileIndex.FileEntry) obj1;
        int result = -1;
        try {
            // Any exception inside the comparison, such as one from a null entry, makes the result
            // -1.
            result = AppUtils.compareVersions(f0.title, f1.title, activity.sortMode);
        } catch (Exception ignored) {
        }
        return result;
    }
}
