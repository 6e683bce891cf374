/*
 * Click handler for the album list screen: each click finishes the activity that was passed to the
 * constructor.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AlbumListActivity;

public final class AlbumListCloseListener implements View.OnClickListener {
    public final AlbumListActivity activity;

    public AlbumListCloseListener(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
