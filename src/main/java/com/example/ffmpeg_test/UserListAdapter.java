/*
 * Lists users in a RecyclerView with one name per row and a more button. Each bind attaches a tap
 * listener, a long-press listener and a more-button listener, each made with the row's position.
 * The more listener reads callback as the owning UserListActivity, so callback must be set before
 * rows are touched.
 */
package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class UserListAdapter extends RecyclerView.Adapter {
    public int layoutRes = R.layout.user_list_view_item;
    public ArrayList<UserItem> items = new ArrayList<>();
    /**
     * Must be set before any row is tapped or long-pressed. For the more button, it must also be a
     * UserListActivity, or the cast there throws.
     */
    public UserListCallback callback;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * New listeners are made on every bind so they carry the position this holder shows now.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UserViewHolder holder = (UserViewHolder) viewHolder;
        UserItem item = this.items.get(position);
        holder.nameView.setText(item.name);
        UserMoreClickListener listener = new UserMoreClickListener(this, position);
        holder.moreButton.setOnClickListener(listener);
        UserItemClickListener clickListener = new UserItemClickListener(this, position);
        holder.itemView.setOnClickListener(clickListener);
        UserItemLongClickListener longClickListener = new UserItemLongClickListener(this, position);
        holder.itemView.setOnLongClickListener(longClickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(this.layoutRes, parent, false);
        return new UserViewHolder(itemView);
    }

    public static final class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View moreButton;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.item_content);
            this.moreButton = itemView.findViewById(R.id.btn_item_more);
        }
    }

    /**
     * value and tag are read by the vip menu. A null or empty value makes that menu show a toast
     * instead of the charge dialog.
     */
    public static final class UserItem {
        public String name;
        public String value;
        public String tag;

        public UserItem(String name) {
            this.name = name;
        }
    }

    /**
     * Declares no methods; the adapter only needs a callback object to be present and, for the
     * more button, to be the activity.
     */
    public interface UserListCallback {
    }
}
