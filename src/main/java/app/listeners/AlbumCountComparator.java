/*
 * Orders file entries by their flags field for the album detail list, reading the direction from
 * the activity's sortMode on every comparison.
 */
package app.listeners;

import com.example.ffmpeg_test.AlbumDetailActivity;

import java.util.Comparator;

import app.player.FileIndex;

public final class AlbumCountComparator implements Comparator {
    public final AlbumDetailActivity activity;

    public AlbumCountComparator(AlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object obj0, Object obj1) {
        FileIndex.FileEntry f0 = (FileIndex.FileEntry) obj0;
        FileIndex.FileEntry f1 = (FileIndex.FileEntry) obj1;
        int result = -1;
        try {
            // A sortMode of 2 sorts ascending, so flags 3 comes before 5. Any other mode sorts
            // descending. A failure inside the try, such as a null entry, leaves the result at -1.
            result = activity.sortMode == 2 ? f0.flags - f1.flags : f1.flags - f0.flags;
        } catch (Exception ignored) {
        }
        return result;
    }
}
