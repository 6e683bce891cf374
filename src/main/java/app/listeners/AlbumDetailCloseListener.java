/*
 * Click handler for the album detail screen: each click finishes the activity that was passed to
 * the constructor.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AlbumDetailActivity;

public final class AlbumDetailCloseListener implements View.OnClickListener {
    public final AlbumDetailActivity activity;

    public AlbumDetailCloseListener(AlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
