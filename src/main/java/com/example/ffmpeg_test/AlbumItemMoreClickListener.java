/*
 * Builds the per-album popup menu and shows it under the tapped more button. Each tap stores a new
 * popup in the activity's moreMenu field. AlbumMenuListener later reads items back from that same
 * field by id. The first entry depends on whether the album is pinned.
 */
package com.example.ffmpeg_test;

import android.view.View;

import app.popup.BaseMenuPopup;

import java.util.ArrayList;
import java.util.Objects;

public final class AlbumItemMoreClickListener implements View.OnClickListener {
    private final AlbumListAdapter owner;
    private final int position;
    public AlbumItemMoreClickListener(AlbumListAdapter holder, int position) {
        this.owner = holder;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        AlbumListActivity activity = (AlbumListActivity)this.owner.listener;
        int position = this.position;
        Objects.requireNonNull(activity);
        activity.moreMenu = new BaseMenuPopup(activity, null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList();
        AlbumListAdapter.Album alb = activity.adapter.getAlbum(position);
        // A top of 0 offers pinning; any other value offers unpinning through a long press.
        if(alb.top == 0) {
            items.add(new MenuAdapter.MenuItem("置顶", "place_top", R.mipmap.icon_top));
        }else {
            items.add(new MenuAdapter.MenuItem("长按取消置顶", "remove_place_top", R.mipmap.icon_top));
        }
        // The blank entry has no action and no icon, but it still counts toward the popup height
        // below.
        items.add(new MenuAdapter.MenuItem("", "", 0));
        items.add(new MenuAdapter.MenuItem("长按删除", "remove", R.mipmap.icon_del));

        activity.moreMenu.setItems(items);
        // Height grows with the item count at a fixed 160 dp width; the three entries here give 3
        // × 45.5 = 136.5 dp.
        activity.moreMenu.setSizeDp(160.0F, (float)items.size() * 45.5F);
        activity.moreMenu.callback = new AlbumMenuListener(activity, position);
        activity.moreMenu.showAsDropDown(v);
    }
}
