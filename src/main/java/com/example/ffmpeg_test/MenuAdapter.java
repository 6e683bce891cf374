/*
 * RecyclerView adapter for popup menu rows: each MenuItem supplies a title, an optional icon and
 * an action string, and every row is inflated from the layout id given to the constructor. Each
 * bind attaches click and long-press handlers carrying the row position; the long-press handler
 * calls listener.onMenuItemClick, so listener must be set before a row is long-pressed.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Held as given, not copied, so later changes to the list show only after a notify call.
	 */
	public List<MenuItem> items;
	public MenuItemListener listener;
    public int layoutId;

    /**
     * action stays null when the two-argument constructor is used.
     */
    public static final class MenuItem {
        public String title;
        public String action;
        public int iconRes;

        public MenuItem(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        public MenuItem(String title, String action, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
            this.action = action;
        }
    }

	public interface MenuItemListener {
		void onMenuItemClick(int position);
		void onMenuItemLongClick(int position);
	}

    public MenuAdapter(List<MenuItem> items, int layout_id) {
        this.items = items;
        this.layoutId = layout_id;
    }

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		// Inflated without attaching, because RecyclerView adds the row to the parent itself.
		View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		return new MenuViewHolder(itemView);
	}

	public static final class MenuViewHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public ImageView iconView;

		public MenuViewHolder(View view) {
			super(view);
			titleView = view.findViewById(R.id.menu_text_desc);
			iconView = view.findViewById(R.id.menu_pic_desc);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only creates MenuViewHolder.
		MenuViewHolder vh = (MenuViewHolder) holder;
		MenuItem item = items.get(position);

		vh.titleView.setText(item.title);

		// An iconRes of 0 means no icon, so a recycled row's icon is cleared.
		if (item.iconRes != 0) {
			vh.iconView.setVisibility(View.VISIBLE);
			vh.iconView.setImageResource(item.iconRes);
			vh.iconView.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
		} else {
			vh.iconView.setImageDrawable(null);
		}

		// Handlers are replaced on every bind so a recycled row carries its new position, not the
		// old one.
		vh.itemView.setOnClickListener(new PopupItemClickListener(this, position));
		vh.itemView.setOnLongClickListener(new AdapterLongClickListener(this, position));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
