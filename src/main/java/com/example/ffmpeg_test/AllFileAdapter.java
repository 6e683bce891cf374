/*
 * RecyclerView adapter for file entries, each shown with a name, an optional count line and an
 * optional icon. Rows bind from the public files list, whose elements must be AllFileItem. Each
 * bind attaches a tap listener and a long-press listener. Both hold this adapter so they can reach
 * the listener field, and the tap listener forwards the row position to the host.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class AllFileAdapter extends RecyclerView.Adapter  {
    public AllFileAdapter.AllFileHost listener;
    public int layoutRes = R.layout.all_file_list_view_item;
    /**
     * Raw list; binding casts every element to AllFileItem.
     */
    public ArrayList files = new ArrayList();

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(this.layoutRes, parent, false);
        AllFileAdapter.AllFileViewHolder  holder = new AllFileAdapter.AllFileViewHolder(view);
        return (RecyclerView.ViewHolder)holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AllFileAdapter.AllFileViewHolder itemHolder = (AllFileAdapter.AllFileViewHolder)holder;
        AllFileItem alb = (AllFileItem)this.files.get(position);
        String contentTxt = "数量: " + alb.count;
        // A count of 0 hides the count line, any other count shows it. The text is still set below.
        if (alb.count == 0) {
            itemHolder.countView.setVisibility(View.GONE);
        } else {
            itemHolder.countView.setVisibility(View.VISIBLE);
        }

        itemHolder.countView.setText(Html.fromHtml(contentTxt));
        itemHolder.nameView.setText(alb.name);
        // Zero or a negative value sets no image, leaving whatever the layout or the recycled view
        // already shows.
        if (alb.iconRes > 0) {
            itemHolder.iconView.setImageResource(alb.iconRes);
        }

        // Listeners are replaced on each bind, so they capture the current position.
        itemHolder.itemView.setOnClickListener(new AllFileClickListener(this, position));
        itemHolder.itemView.setOnLongClickListener(new AllFileLongClickListener(this, position));
    }

    public static final class AllFileViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;
        public ImageView iconView;

        public AllFileViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.file_name);
            // timeView is looked up but not kept in a field.
            TextView timeView = itemView.findViewById(R.id.file_time);
            this.countView = itemView.findViewById(R.id.file_content);
            this.iconView = itemView.findViewById(R.id.media_file_type);
        }
    }

    /**
     * count defaults to 0, which hides the count line; iconRes must be positive to show an icon.
     */
    public static final class AllFileItem {
        public String name;
        public int count;
        public int iconRes;

        public AllFileItem(String name, int icon){
            this.name = name;
            this.iconRes = icon;
        }
    }

    /**
     * Implemented by the screen that hosts the list; row taps arrive at onItemClick with the row
     * index.
     */
    public static interface AllFileHost {
        void onItemClick(View view, int index);
    }
}
