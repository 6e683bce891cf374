/*
 * Holds the rows of a media file list and binds each one to a RecyclerView row, showing a
 * thumbnail or icon, name, label, progress, loop badge and a state text built from bit flags.
 * Every item is cast to MediaFileItem when bound, so only that subclass should be added.
 * Multi-select is one shared mode toggled by setMultiSelect; in that mode each row shows a
 * checkbox, ItemCheckListener writes its state back to the item, and menu actions read it later.
 * Row clicks, long presses and the more button each get listener objects built with the row's
 * position at bind time.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * 实时播放列表的适配器
 */
public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // item layout
    public int res = R.layout.media_file_list_item;
    // 是否多选
    public boolean check_mode = false;
    //记录实时状态,通知数据更新时使用
    public int cur_state;

    public ArrayList<FileItem> items = new ArrayList<>();
    public FileActionListener listener;
    public Context context;

    public FileListAdapter(Context ctx) {
        context = ctx;
    }

    /**
     * Uses the recent-file row layout instead of the default media row layout.
     */
    public FileListAdapter(Context ctx, int req) {
        context = ctx;
        res = R.layout.recent_file_view_item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(res, parent, false);
        ItemViewHolder result;
        result = new ItemViewHolder(rootView);
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ItemViewHolder h = (ItemViewHolder) holder;
        FileItem item = items.get(pos);
        // A decoded thumbnail takes priority, and iconRes is the fallback; setting it also
        // replaces any bitmap left over from a reused row.
        if (item.thumbnail != null) {
            h.thumbnail.setImageBitmap(item.thumbnail);
        } else {
            h.thumbnail.setImageResource(item.iconRes);
        }
        h.titleView.setText(item.getDisplayName());
        h.descView.setText(item.label);

        MediaFileItem mfi = (MediaFileItem) item;
        if (h.albumView != null) {
            h.albumView.setVisibility(View.INVISIBLE);//应对view重用???
        }

        // Only loopState 1 shows the top badge; any other value hides it with GONE, which also
        // removes the space it takes.
        switch (mfi.loopState) {
            case 1://循环列表
                if (h.topBadge != null) {
                    h.topBadge.setVisibility(View.VISIBLE);
                }
                break;
            default:
                if (h.topBadge != null) {
                    h.topBadge.setVisibility(View.GONE);
                }
        }

        // bind
        if (h.progressBar != null && mfi.progress >= 0) {
            h.progressBar.setProgress(mfi.progress);
        }

        // Bit 1 (playing) takes precedence over bit 4 (last played), and bit 2 is appended. For
        // example, flags 3 gives "播放中 本次循环", flags 6 gives "上次播放 本次循环", and flags 2 gives " 本次循环"
        // with a leading space.
        String state = "";
        if ((mfi.flags & 1) != 0) {
            state = "播放中";
        } else if ((mfi.flags & 4) != 0) {
            state = "上次播放";
        }
        if ((mfi.flags & 2) != 0) {
            state += " 本次循环";
        }

        // The view is only ever made visible here; an empty state still sets the text, which
        // clears a reused row's old text.
        if (state.length() > 0) {
            h.propertyView.setVisibility(View.VISIBLE);
        }
        h.propertyView.setText(state);

        //多选
        if (check_mode) {
            if (null != h.checkBox) {
                h.checkBox.setVisibility(View.VISIBLE);
            }
            //要不要memoryMultiState?如果页面销毁了,再回来还是要处理一下的
            boolean isCheckFromRecycle = ((mfi.flags & 2) != 0);
            if (isCheckFromRecycle || mfi.checkState == 1) {
                mfi.checkState = 1;
                h.checkBox.setChecked(true);
            } else {
                mfi.checkState = 0;
                h.checkBox.setChecked(false);
            }
        } else {
            if (null != h.checkBox) {
                h.checkBox.setVisibility(View.GONE);
            }
        }

        // Dividing by 256 recovers the main value packed by setPackedState.
        int main_play_state = this.cur_state / 256;
        if (main_play_state == 1) {
            int sub_play_flags = this.cur_state % 256;
        }

        //绑定事件
        h.moreButton.setOnClickListener(new FileItemMenuClickListener(this, pos, mfi.loopState));

        //单击
        h.itemView.setOnClickListener(new FileItemClickListener(this, pos));
        //长按
        h.itemView.setOnLongClickListener(new FileItemLongClickListener(this, pos));

        if (null != h.checkBox) {
            // A new listener on each bind ties the checkbox to this row's item, replacing one left
            // from a previous item in the recycled holder.
            h.checkBox.setOnClickListener(new ItemCheckListener(h, item));
        }
    }

    /**
     * No change notification is sent here, so callers must notify the adapter after adding.
     */
    public void addItem(FileItem item) {
        items.add(item);
    }

    public FileItem getItem(int index) {
        return items.get(index);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Rows after pos shift down by one index while their bound listeners still hold the old
     * positions, so the range starting at pos is rebound to refresh them.
     */
    public void removeItem(int pos) {
        items.remove(pos);
        notifyItemRemoved(pos);
        int itemCount = getItemCount();
        notifyItemRangeChanged(pos, itemCount);
    }

    /**
     * Packs two values into one int as main * 256 + sub, and sub must stay within 0..255 to be
     * recovered. For example, main 1 and sub 3 give 259; then 259 / 256 = 1 and 259 % 256 = 3.
     */
    public void setPackedState(int main, int sub) {
        cur_state = main * 256 + sub;
    }
    //多选播放列表
    public void setMultiSelect(int state) {
        // Only 0 enables check mode, and any other value disables it; every row is rebound so the
        // checkboxes appear or disappear.
        check_mode = (state == 0);
        notifyDataSetChanged();
    }

    /**
     * A file row with playback extras, whose display name is only the last segment of its path.
     */
    public static final class MediaFileItem extends FileItem {
        // 小于0时不更新进度条
        public int progress = -1;

        // bit 1:播放中 bit 2:本次循环 bit 4:上次播放
        public int flags = 0;
        /**
         * Stays -1 until the row is bound in multi-select mode, then becomes 1 for checked or 0
         * for unchecked.
         */
        public int checkState = -1;
        // whether show a 'loop' icon
        public int loopState = 0;

        public MediaFileItem(String path, int iconRes) {
            super(path, iconRes);
        }

        @Override
        public String getDisplayName() {
            File f = new File(path);
            return f.getName();
        }
    }

    /**
     * Base row data; when thumbnail is null, iconRes is drawn instead.
     */
    public static class FileItem {
        public Bitmap thumbnail;
        public String label;
        public String path;
        public int iconRes;

        public FileItem(String path, int iconRes) {
            this.path = path;
            this.iconRes = iconRes;
        }

        public String getDisplayName() {
            // A null or empty path is overwritten in the field with "未知", so the change stays on
            // the item.
            if (path == null || path.length() == 0) {
                path = "未知";
            }
            return path;
        }
    }

    /// ViewHolder///
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView descView;
        public TextView titleView;
        public TextView albumView;
        public TextView propertyView;
        public ProgressBar progressBar;
        public View moreButton;
        public ImageView topBadge;
        //多选
        public CheckBox checkBox;

        /**
         * Any id missing from the inflated layout leaves its field null, which is why binding
         * tests albumView, topBadge, progressBar and checkBox before using them.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.media_file_pic);
            this.topBadge = itemView.findViewById(R.id.media_file_top);
            this.titleView = itemView.findViewById(R.id.media_file_txt);
            this.albumView = itemView.findViewById(R.id.tv_media_file_album);
            this.descView = itemView.findViewById(R.id.tv_media_file_list_desc);
            this.propertyView = itemView.findViewById(R.id.tv_media_file_property);
            this.progressBar = itemView.findViewById(R.id.recent_process);
            this.moreButton = itemView.findViewById(R.id.btn_item_more);

            this.checkBox = itemView.findViewById(R.id.check_multi_sel);
        }
    }

    /**
     * Row action callbacks, held by the adapter in its listener field.
     */
    public interface FileActionListener {
        void onItemClick(View view, int pos);
        boolean onItemLongClick(View view, int pos);
        void onMoreClick(View view, int pos);
        void onMenuAction(int pos, String action);

        /**
         * The more button hands the row to onMoreClick, which plays the file or opens the group,
         * and reports the click taken.
         */
        default boolean interceptMoreClick(View view, int pos) {
            onMoreClick(view, pos);
            return true;
        }
    }
}
