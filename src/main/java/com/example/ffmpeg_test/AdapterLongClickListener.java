/*
 * Long-press handler for one menu row: it passes the row position to the adapter listener's
 * onMenuItemClick and returns true to consume the press.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class AdapterLongClickListener implements View.OnLongClickListener  {
    public final MenuAdapter adapter;
    public final int position;

    public AdapterLongClickListener(MenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.listener.onMenuItemClick(position);
        return true;
    }
}
