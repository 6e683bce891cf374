/*
 * Long-press handler for a user row. It throws NullPointerException when the adapter has no
 * callback. Otherwise it returns true, so the press counts as consumed and no click follows it.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.Objects;

public final class UserItemLongClickListener implements View.OnLongClickListener {
    public final UserListAdapter adapter;

    public UserItemLongClickListener(UserListAdapter adapter, int position) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Only checks that a callback is attached.
        Objects.requireNonNull(this.adapter.callback);
        return true;
    }
}
