/*
 * Lists every saved album as a row titled with its name and file count, with the last map entry
 * first, so a target album can be picked. Album keys are copied into playlistNames in map order
 * while rows are built in reverse. Listeners therefore map row p back to
 * playlistNames[length-1-p]. A null callback is passed, so row events are ignored unless one is
 * assigned.
 */
package app.popup;

import android.app.Activity;

import app.player.PlayDataManager;

import com.example.ffmpeg_test.MenuAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class PlaylistMenu extends BaseMenuPopup {

    public ArrayList<MenuAdapter.MenuItem> menuItems;

    public String[] playlistNames;

    public PlaylistMenu(Activity activity) {
        super(activity, null);

        PlayDataManager manager = PlayDataManager.getInstance();
        LinkedHashMap<String, PlayDataManager.Album> albums = manager.loadAlbums();
        // With no albums, playlistNames and menuItems stay null and no rows are set.
        if (albums != null && albums.size() != 0) {
            ArrayList<MenuAdapter.MenuItem> menuEntries = new ArrayList<>();
            int idx = 0;
            int totalAlbums = albums.size();

            String[] playlistNames = new String[totalAlbums];
            Iterator<String> iter = albums.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                playlistNames[idx++] = key;
            }

            // Walks from the last key to the first: for keys A, B, C the rows read C, B, A.
            while (--totalAlbums >= 0) {
                PlayDataManager.Album album = albums.get(playlistNames[totalAlbums]);

                // Produces titles such as "name  [3]" for an album with three files.
                final String countSuffix = "  [" + album.getFileCount() + "]";

                String playlistName = album.name;
                menuEntries.add(new MenuAdapter.MenuItem(playlistName + countSuffix, "", 0));
            }

            this.playlistNames = playlistNames;
            this.menuItems = menuEntries;
            setItems(this.menuItems);
        }
    }
}
