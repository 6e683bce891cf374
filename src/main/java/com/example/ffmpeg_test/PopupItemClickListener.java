/*
 * Turns a tap on a popup menu row into a call to onMenuItemLongClick on the menu adapter's
 * listener, with the row's position; the listener must be set, or the call throws.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class PopupItemClickListener implements View.OnClickListener {
    private final MenuAdapter owner;
    private final int position;
    public PopupItemClickListener(MenuAdapter holder, int position) {
        this.owner = holder;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        MenuAdapter.MenuItemListener listener = this.owner.listener;
        int position = this.position;
        listener.onMenuItemLongClick(position);
    }
}
