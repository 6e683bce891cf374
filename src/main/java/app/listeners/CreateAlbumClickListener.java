/*
 * Click handler that creates a named album from the text field, refusing empty or already-existing
 * names. A new album is added to the data manager's map and saved, then the input is cleared, the
 * new-album panel hidden, and the album list refreshed and reloaded; a duplicate only shows a
 * failure toast.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.player.PlayDataManager;

import com.example.ffmpeg_test.AlbumListActivity;
import com.example.ffmpeg_test.R;

public final class CreateAlbumClickListener implements View.OnClickListener {
    public final AlbumListActivity activity;
    public final EditText nameInput;

    @Override
    public final void onClick(View view) {
        String name = nameInput.getText().toString();
        // The name is not trimmed, so only a truly empty field is rejected; a string of spaces is
        // accepted as a name.
        if (name.length() == 0) {
            Toast.makeText(this.activity.appContext, "\u8bf7\u8f93\u5165\u540d\u5b57", Toast.LENGTH_SHORT).show();
            return;
        }

        PlayDataManager dataManager = this.activity.dataManager;
        // Loading first makes the duplicate check see albums already stored.
        dataManager.ensureAlbumsLoaded();
        boolean isNewAlbum;
        // Names are matched exactly as map keys, so case differences count as distinct albums.
        if (dataManager.albums.containsKey(name)) {
            isNewAlbum = false;
        } else {
            PlayDataManager.Album album = new PlayDataManager.Album(name);
            dataManager.albums.put(name, album);
            dataManager.saveAlbums();
            isNewAlbum = true;
        }

        if (isNewAlbum) {
            Toast.makeText(this.activity.appContext, "\u521b\u5efa\u6210\u529f " + name, Toast.LENGTH_SHORT).show();
            nameInput.setText("");
            // INVISIBLE hides the panel but keeps its layout space.
            this.activity.findViewById(R.id.panel_new_album).setVisibility(View.INVISIBLE);
            this.activity.adapter.refresh();
            this.activity.loadAlbums();
        } else {
            Toast.makeText(this.activity.appContext, "\u521b\u5efa\u5931\u8d25\uff0c\u8be5\u4e13\u8f91\u540d\u5df2\u5b58\u5728 " + name, Toast.LENGTH_SHORT).show();
        }
    }

    public CreateAlbumClickListener(AlbumListActivity activity, EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }
}
