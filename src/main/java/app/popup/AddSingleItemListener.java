/*
 * Adds one file name to the album chosen by long-pressing a PlaylistMenu row, following the same
 * lookup, save, toast, broadcast and dismiss sequence as AddItemsListener; taps are ignored.
 */
package app.popup;

import android.content.Intent;
import android.widget.Toast;

import app.player.PlayDataManager;

public final class AddSingleItemListener implements BaseMenuPopup.Callback {

    public final PlaylistMenu menu;

    public final String fileName;

    public AddSingleItemListener(PlaylistMenu menu, String name) {
        this.menu = menu;
        fileName = name;
    }

    @Override
    public final void onItemClick(int position) {

    }

    @Override
    public final void onItemLongClick(int position)  {
        PlayDataManager manager = PlayDataManager.getInstance();

        // The position is reversed because PlaylistMenu builds its rows from the last album name
        // to the first.
        String albumName = menu.playlistNames[menu.playlistNames.length - 1 - position];

        manager.ensureAlbumsLoaded();
        boolean hasValidEntry = (manager.albums != null && manager.albums.size() != 0 && manager.albums.containsKey(albumName));
        if (hasValidEntry) {
            PlayDataManager.Album album = manager.albums.get(albumName);
            // Duplicate handling is left to Album.addFile; saving happens only when the album key
            // exists.
            album.addFile(fileName);
            manager.saveAlbums();
        }

        String result = hasValidEntry ? "添加成功" : "添加失败";
        Toast.makeText(menu.activity, result, Toast.LENGTH_SHORT).show();

        Intent refreshIntent = new Intent("MultiFileSel");
        menu.activity.sendBroadcast(refreshIntent);
        menu.dismiss();
    }
}
