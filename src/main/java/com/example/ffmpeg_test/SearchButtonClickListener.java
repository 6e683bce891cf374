/*
 * Opens a one-entry popup menu under the pressed button; the callback's long-click hook for
 * position 0 shows the activity's search panel, and a plain click just closes the popup.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;

import app.popup.BaseMenuPopup;

public final class SearchButtonClickListener implements View.OnClickListener {
    public final UserListActivity activity;
    public SearchButtonClickListener(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseMenuPopup popup = new BaseMenuPopup( this.activity, null );

        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new MenuAdapter.MenuItem("查找", "create", 0) );
        popup.callback = new BaseMenuPopup.Callback() {
            @Override
            public void onItemLongClick(int position) {
                if (position == 0) {
                    View panel_search = activity.findViewById(R.id.panel_search);
                    panel_search.setVisibility(View.VISIBLE);
                }
                popup.dismiss();
            }

            @Override
            public void onItemClick(int position) {
                popup.dismiss();
            }
        };

        popup.setItems( items );
        int items_size = items.size();
        // Width is 160 dp and height is 45.5 dp per entry, so 45.5 dp for the single entry.
        popup.setSizeDp( 160.0F, 45.5F * items_size );

        popup.showAsDropDown( v );
    }
}
