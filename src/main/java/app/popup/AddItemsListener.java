/*
 * Adds a batch of file names to one saved album when a row of a PlaylistMenu is long-pressed; a
 * plain tap does nothing. The row position is mapped back to an album name through the menu's
 * reversed name array. The shared PlayDataManager album map is then loaded, updated and saved. The
 * result is shown in a toast and followed by a "MultiFileSel" broadcast before the popup closes.
 */
package app.popup;

import android.content.Intent;
import android.widget.Toast;

import app.player.PlayDataManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class AddItemsListener implements BaseMenuPopup.Callback {

    public final PlaylistMenu menu;

    public final ArrayList files;

    public AddItemsListener(PlaylistMenu menu, ArrayList files) {
        this.menu = menu;
        this.files = files;
    }

    @Override
    public final void onItemClick(int position) {

    }

    @Override
    public final void onItemLongClick(int position) {
        PlayDataManager manager = PlayDataManager.getInstance();

        // The menu lists albums in reverse of playlistNames, so position p maps to index
        // length-1-p; with three albums, position 0 reads playlistNames[2].
        String albumName = menu.playlistNames[menu.playlistNames.length - 1 - position];


        manager.ensureAlbumsLoaded();
        boolean hasValidEntry = (manager.albums != null && manager.albums.size() != 0 && manager.albums.containsKey(albumName));
        if (hasValidEntry) {
            PlayDataManager.Album album = manager.albums.get(albumName);

            if (files != null && files.size() != 0) {
                Iterator iter = files.iterator();
                while (iter.hasNext()) {
                    String fileName = (String)iter.next();

                    // Names already in the album are skipped, so a name repeated inside files is
                    // still added only once.
                    boolean alreadyExists = album.files.contains(fileName);
                    if (!alreadyExists) {
                        album.files.add(fileName);
                    }
                }
            }
            // Runs even when files is null or empty, but only when the album key exists.
            manager.saveAlbums();
        }

        String result = hasValidEntry ? "添加成功" : "添加失败";
        Toast.makeText(menu.activity, result, Toast.LENGTH_SHORT).show();

        // The broadcast and dismiss also run when the album was not found.
        Intent refreshIntent = new Intent("MultiFileSel");
        menu.activity.sendBroadcast(refreshIntent);
        menu.dismiss();
    }
}
