/*
 * Builds and shows a popup menu for one file-list row when its more-button is clicked, unless the
 * adapter's listener takes the click first. The menu always holds the add entry and a blank entry,
 * and in mode 1 with sub-state 2 it also holds a pin entry whose text depends on topState.
 * Choosing add opens a second PlaylistMenu whose callback adds either every file listed under the
 * row's path or the single path. Pinning and unpinning go through PlayDataManager under key 2 and
 * are reported to the adapter's listener through onMenuAction. The callbacks read the adapter's
 * cur_state again when a tap happens, so they act on the state at that moment rather than the
 * state when the menu was built.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import java.util.AbstractMap;
import java.util.ArrayList;

import app.player.FileIndex;
import app.player.PlayDataManager;
import app.popup.AddItemsListener;
import app.popup.AddSingleItemListener;
import app.popup.BaseMenuPopup;
import app.popup.PlaylistMenu;

/**
 * More-button menu for a file-list row. It offers add-to-playlist, plus pin and unpin when the
 * list is in mode 1 with sub-state 2.
 */
public final class FileItemMenuClickListener implements View.OnClickListener {
    /**
     * The adapter that supplies the context, cur_state, the row items and the listener that
     * receives every action.
     */
    public final FileListAdapter owner;
    /**
     * Row index, used both to fetch the row item and as the first argument of every onMenuAction
     * call.
     */
    public final int position;
    /**
     * Decides the pin entry's text only; zero means the row is not pinned.
     */
    public final int topState;

    public FileItemMenuClickListener(FileListAdapter owner, int position, int topState) {
        this.owner = owner;
        this.position = position;
        this.topState = topState;
    }

    @Override
    public final void onClick(View view) {
        // When the listener takes the click, no menu is shown.
        if (owner.listener.interceptMoreClick(view, position)) {
            return;
        } else {
            // The adapter's context is cast to Activity here, so an adapter built on a
            // non-Activity context throws ClassCastException at the first click.
            final BaseMenuPopup popup = new BaseMenuPopup((Activity) this.owner.context, null);
            // cur_state holds the list mode in the high byte and the sub-state in the low byte
            int mode = this.owner.cur_state / 256;
            // For example, a cur_state of 258 gives mode 1 and state 2.
            int state = this.owner.cur_state % 256;
            ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
            items.add(new MenuAdapter.MenuItem("添加到合集...", "add", R.mipmap.new_album));
            // The entry with empty text, empty action and icon 0 sits between add and pin. In
            // onItemLongClick it reaches only the generic onMenuAction with an empty action, and
            // in onItemClick it only dismisses.
            items.add(new MenuAdapter.MenuItem("", "", 0));
            if (mode == 1 && state == 2) {
                // topState 0 means the row is not pinned. Any other value makes the entry a hint
                // that a long press unpins.
                String text = this.topState == 0 ? "置顶" : "长按取消置顶";
                items.add(new MenuAdapter.MenuItem(text, "place_top", R.mipmap.icon_top));
            }

            popup.setItems(items);
            // Height is 45.5 dp per entry, for example 91 dp for two entries or 136.5 dp when the
            // pin entry is present.
            popup.setSizeDp(160.0F, (float) items.size() * 45.5F);
            popup.callback = new BaseMenuPopup.Callback() {
                @Override
                public final void onItemLongClick(int index) {
                    MenuAdapter.MenuItem item = popup.getItem(index);
                    // A null item is treated as an empty action, so it falls through to the
                    // generic report and dismiss.
                    String action = item != null ? item.action : "";
                    // Cleared only when the row is outside mode 1 with state 2 or more, which
                    // selects the single-path listener.
                    boolean addDirFiles = true;

                    if (action == "add") {
                        AbstractMap albums = PlayDataManager.getInstance().loadAlbums();
                        // With no playlists it shows a toast and returns without calling
                        // onMenuAction or dismissing the popup.
                        if (albums == null || albums.size() == 0) {
                            Toast.makeText(owner.context, "没有合集列表", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        PlaylistMenu menu = new PlaylistMenu((Activity) owner.context);
                        // The row path serves both as the directory to list and as the single item
                        // to add.
                        String dir = owner.getItem(position).path;
                        ArrayList paths = new ArrayList();

                        int mode = owner.cur_state / 256;
                        int state = owner.cur_state % 256;
                        // In mode 1 with state 2 or more, the row path is listed as a directory
                        // and every file in it is added. Otherwise only the single path is added.
                        if (mode == 1 && state >= 2) {
                            // The current sub-state is passed as the second argument, so the
                            // listing depends on the state at tap time.
                            ArrayList<FileIndex.FileEntry> entries = FileIndex.listFilesInDir(dir, state, 0);
                            // A null listing returns early and leaves the popup open.
                            if (entries == null) {
                                return;
                            }

                            for (FileIndex.FileEntry entry : entries) {
                                paths.add(entry.path);
                            }
                        } else {
                            addDirFiles = false;
                        }

                        if (addDirFiles) {
                            // The callback is set only when the playlist menu loaded both names
                            // and items. Otherwise the menu shows without one.
                            if (menu.playlistNames != null && menu.menuItems != null) {
                                menu.callback = new AddItemsListener(menu, paths);
                            }
                        } else if (menu.playlistNames != null && menu.menuItems != null) {
                            menu.callback = new AddSingleItemListener(menu, dir);
                        }
                        // Sized like the first popup but from the playlist menu's own entry count,
                        // then anchored to the same row view.
                        menu.setSizeDp(160.0F, (float) menu.getItemCount() * 45.5F);
                        menu.showAsDropDown(view);
                    } else if (action == "place_top") {
                        // If cur_state changed after the menu was built, the pin is skipped, but
                        // the raw action is still reported below.
                        int mode = owner.cur_state / 256;
                        int state = owner.cur_state % 256;
                        if (mode == 1 && state == 2) {
                            String dir = owner.getItem(position).path;
                            // Pins under key 2 and reports place_top_add. The raw action is still
                            // reported below.
                            PlayDataManager.getInstance().addTopFile(2, dir);
                            owner.listener.onMenuAction(position, "place_top_add");
                        }
                    }

                    // Every tap reports its action after any specific handling, including empty
                    // actions from the blank entry.
                    owner.listener.onMenuAction(position, action);
                    // After a successful add this closes the first popup, while the playlist menu
                    // opened above stays shown.
                    popup.dismiss();
                }

                @Override
                public final void onItemClick(int index) {
                    MenuAdapter.MenuItem item = popup.getItem(index);
                    // A null item gives an empty action, so this path only dismisses.
                    String action = item != null ? item.action : "";
                    // A long press acts only on place_top. Unpinning reports place_top_remove.
                    if (action == "place_top") {
                        int mode = owner.cur_state / 256;
                        int state = owner.cur_state % 256;
                        if (mode == 1 && state == 2) {
                            String dir = owner.getItem(position).path;
                            PlayDataManager.getInstance().removeTopFile(2, dir);
                            owner.listener.onMenuAction(position, "place_top_remove");
                        }
                    }

                    // Every short tap closes the popup whatever its action, so add does nothing on
                    // this path.
                    popup.dismiss();
                }
            };

            // Shown anchored below the clicked more-button.
            popup.showAsDropDown(view);
        }

    }

}
