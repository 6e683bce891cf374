/*
 * Tap handler for a user row. It throws NullPointerException when the adapter has no callback set,
 * and otherwise has no further effect.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.Objects;

public final class UserItemClickListener implements View.OnClickListener {
    public final UserListAdapter adapter;

    public UserItemClickListener(UserListAdapter adapter, int position) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // Only checks that a callback is attached.
        Objects.requireNonNull(this.adapter.callback);
    }
}
