/*
 * RecyclerView adapter for album rows, backed by a raw list of Album values that callers fill and
 * clear directly. Binding turns each Album into a name, a count, an optional highlighted playing
 * marker, a pin icon and a formatted creation time. It also wires three per-row listeners. Each
 * listener captures the bound position and reaches back through the listener field, which the
 * listeners cast to AlbumListActivity.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class AlbumListAdapter extends RecyclerView.Adapter {
    /**
     * Layout inflated for every row; it must contain the ids that AlbumViewHolder looks up.
     */
    public int layoutRes = R.layout.album_list_view_item;
    public AlbumListAdapter.AlbumListHost listener;
    /**
     * Untyped list; binding and getAlbum cast every element to Album.
     */
    public ArrayList albums = new ArrayList();

    // 清空列表, 由 loadAlbums 重新填充
    public void refresh() {
        this.albums.clear();
        // A full-set notification, because every row is gone at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(this.layoutRes, parent, false);
        AlbumListAdapter.AlbumViewHolder holder = new AlbumListAdapter.AlbumViewHolder(view);
        return (RecyclerView.ViewHolder)holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlbumListAdapter.AlbumViewHolder itemHolder = (AlbumListAdapter.AlbumViewHolder)holder;
        AlbumListAdapter.Album alb = (AlbumListAdapter.Album)this.albums.get(position);
        String contentTxt = "数量: " + alb.count;
        // The marker is HTML, which is why the whole text goes through Html.fromHtml; a count
        // alone renders as plain text.
        if(alb.playing) {
            contentTxt += "<b><font color=\"#c0c000\">     播放中</font></b>";
        }
        itemHolder.contentView.setText(Html.fromHtml(contentTxt));
        itemHolder.nameView.setText(alb.name);
        // Only a value of 1 shows the pin icon; every other value hides it. The null checks let
        // the layout omit the icon view.
        if(alb.top == 1) {
            //已置顶
            if (null != itemHolder.topIcon) {
                itemHolder.topIcon.setVisibility(View.VISIBLE);
            }
        }else {
            //隐藏
            if (null != itemHolder.topIcon) {
                itemHolder.topIcon.setVisibility(View.GONE);
            }
        }

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // createTime holds seconds since the epoch as a decimal string; multiplying by 1000 gives
        // the milliseconds Date expects, e.g. "60" becomes 60000. A null or non-numeric string
        // makes Long.parseLong throw.
        String createTime = sd.format(new java.util.Date(Long.parseLong(alb.createTime) * 1000));
        itemHolder.timeView.setText("创建时间: " + createTime+"  "+alb.description);
        // New listeners replace those from the row's previous use on every bind, so each one
        // captures the current position.
        itemHolder.moreButton.setOnClickListener(new AlbumItemMoreClickListener(this, position));
        itemHolder.itemView.setOnClickListener(new AlbumItemClickListener(this, position));
        itemHolder.itemView.setOnLongClickListener(new AlbumItemLongClickListener(this, position));
    }

    /**
     * Marker type with no methods; the row listeners cast it to AlbumListActivity to reach that
     * activity's fields.
     */
    public static interface AlbumListHost {
    }

    /**
     * Plain album record; top, count and playing default to 0, 0 and false until set.
     */
    public static final class Album {
        public String name;
        public int count;
        public boolean playing;
        public String createTime;
        public String description;
        public int top = 0;

        public Album(String name){
            this.name = name;
        }
    }

    public static final class AlbumViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public View moreButton;
        public ImageView topIcon;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.album_name);
            this.timeView = itemView.findViewById(R.id.album_time);
            this.contentView = itemView.findViewById(R.id.album_content);
            this.moreButton = itemView.findViewById(R.id.btn_item_more);
            this.topIcon = itemView.findViewById(R.id.media_file_top);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Album getAlbum(int pos){
        return (Album)this.albums.get(pos);
    }

    /**
     * Does the same as refresh: empties the list and redraws every row.
     */
    public void  clearAlbums(){
        this.albums.clear();
        notifyDataSetChanged();
    }
}
