/*
 * Opens the per-row menu for a user item. The menu is built once on the owning activity and
 * reused. Its callback is replaced on each tap, so a menu action applies to the row whose button
 * was tapped last.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;

import app.popup.BaseMenuPopup;

public final class UserMoreClickListener implements View.OnClickListener {
    public final UserListAdapter adapter;
    public final int position;

    public UserMoreClickListener(UserListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The adapter's callback must be a UserListActivity; any other type throws
        // ClassCastException here.
        final UserListActivity activity = (UserListActivity) this.adapter.callback;
        int position = this.position;
        // Items and size are set only when the popup is first created: two entries, 160 by 91 dp.
        if (activity.menuPopup == null) {
            activity.menuPopup = new BaseMenuPopup(activity, null);
            ArrayList<MenuAdapter.MenuItem> menuItems = new ArrayList<>();
            menuItems.add(new MenuAdapter.MenuItem("设置vip", "vip", 0));
            menuItems.add(new MenuAdapter.MenuItem("", "", 0));
            activity.menuPopup.setItems(menuItems);
            activity.menuPopup.setSizeDp(160.0F, (float) menuItems.size() * 45.5F);
        }
        BaseMenuPopup popup = activity.menuPopup;
        // Replacing the callback here rebinds the shared popup to this row's position.
        popup.callback = new VipMenuClickListener(activity, position);
        popup.showAsDropDown(view);
    }
}
