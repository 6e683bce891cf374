/*
 * Shows a one-item dropdown over the album list. A long press on that entry reveals the new-album
 * panel found in the activity's layout, and a short press only closes the menu.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;

import app.popup.BaseMenuPopup;

public final class AlbumListMenuListener implements View.OnClickListener {
    public final AlbumListActivity activity;

    public AlbumListMenuListener(AlbumListActivity a) {
        activity = a;
    }

    @Override
    public void onClick(final View v) {
        final BaseMenuPopup popup = new BaseMenuPopup(activity,null);
        final ArrayList<MenuAdapter.MenuItem> menu_items = new ArrayList<MenuAdapter.MenuItem>();
        menu_items.add(new MenuAdapter.MenuItem("新建合集", "create", R.mipmap.new_album));

        popup.callback = new BaseMenuPopup.Callback() {
            @Override
            public void onItemLongClick(int pos) {
                // Only a long press acts, and position 0 is the only entry; the popup is dismissed
                // afterwards in every case.
                if(pos==0) {
                    //新建合集
                    View view = activity.findViewById(R.id.panel_new_album);
                    view.setVisibility(View.VISIBLE);//1.面板
                }
                popup.dismiss();
            }

            @Override
            public void onItemClick(int pos) {
                popup.dismiss();
            }
        };

        popup.setItems(menu_items);
        // With one entry the popup is 160 by 45.5 dp.
        popup.setSizeDp(160,45.5f * menu_items.size());
        popup.showAsDropDown(v);
    }
}
