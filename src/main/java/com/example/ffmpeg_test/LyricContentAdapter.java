/*
 * Shows lyric lines in a RecyclerView, highlights the one that is playing and manages a shared
 * text size. The size is stored in PlayDataManager under last_lyric_text_size. Each item's
 * sizeOffset tells the next bind how to size it. adjustTextSize sets the offset on every item, and
 * onBindViewHolder applies it. After a nonzero offset is applied, the item returns to the
 * stored-size mode.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.player.AppUtils;
import app.player.PlayDataManager;

public final class LyricContentAdapter extends RecyclerView.Adapter {
    public Context context;
    public int layoutRes = R.layout.lyric_content_view;
    /**
     * Index of the highlighted line, or -1 when none is highlighted.
     */
    public int selectedPosition = -1;
    public LyricItemListener listener;
    public ArrayList<LyricItem> items = new ArrayList<>();

    /**
     * Out-of-range positions are ignored. Otherwise the new line is marked before the old one is
     * cleared. For example, with selected 2, calling 5 rebinds items 5 and 2. Calling with the
     * current position only rebinds it.
     */
    public final void setSelectedPosition(int position) {
        if (position < this.getItemCount() && position >= 0) {
            this.items.get(position).playing = 1;
            this.notifyItemChanged(position);
            int currPos = this.selectedPosition;
            if (currPos >= 0 && currPos < this.getItemCount() && currPos != position) {
                this.items.get(currPos).playing = 0;
                this.notifyItemChanged(this.selectedPosition);
            }

            this.selectedPosition = position;
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public LyricContentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LyricViewHolder viewHolder = (LyricContentAdapter.LyricViewHolder) holder;
        LyricItem item = this.items.get(position);
        viewHolder.textView.setText(item.title);
        viewHolder.indexView.setText(item.subtitle);
        float tmpTextSize;
        if (item.sizeOffset == -2) {
            // Stored-size mode: the last saved size in sp, or 15 when nothing is stored.
            int playAudioSize = PlayDataManager.getInstance().getLastPlayInt("last_lyric_text_size", 15);
            viewHolder.textView.setTextSize((float) playAudioSize);
        } else if (item.sizeOffset == 0) {
            // Offset 0 is a reset to a fixed 15 sp. sizeOffset stays 0 here, so every later bind
            // of this item keeps 15 until another adjust.
            viewHolder.textView.setTextSize((float) 15);
        } else {
            // The offset is added once to the size saved at the previous bind, e.g. saved 17 with
            // offset 1 gives 18 sp. With nothing saved, the current px size is converted to sp
            // first. The line then goes back to the stored size (-2), so a later bind keeps it.
            if (item.savedTextSize != 0) {
                viewHolder.textView.setTextSize((float) (item.savedTextSize + item.sizeOffset));
            } else {
                tmpTextSize = viewHolder.textView.getTextSize();
                tmpTextSize = AppUtils.pxToSp(this.context, tmpTextSize);
                viewHolder.textView.setTextSize(tmpTextSize + (float) item.sizeOffset);
            }
            item.sizeOffset = -2;
        }

        // After any branch, the size now shown is read back in px, converted to sp and truncated.
        // For example, 18.6 sp is saved as 18, both on the item and in the shared preference. A
        // later stored-size bind of any line then uses it.
        tmpTextSize = viewHolder.textView.getTextSize();
        tmpTextSize = AppUtils.pxToSp(this.context, tmpTextSize);
        item.savedTextSize = (int) tmpTextSize;
        PlayDataManager.getInstance().setLastPlayValue("last_lyric_text_size", "" + item.savedTextSize);
        // Listeners are rebuilt on each bind so they capture the position this holder now shows.
        viewHolder.itemView.setOnClickListener(new ItemClickListener(this, position));
        viewHolder.itemView.setOnLongClickListener(new EntryLongClickListener(this, position));
        viewHolder.textView.setOnLongClickListener(new RowLongClickListener(this, position));
        // Mask and yellow text only for the line whose playing flag is 1; all others are grey with
        // the mask hidden.
        viewHolder.maskView.setVisibility(item.playing == 1 ? View.VISIBLE : View.INVISIBLE);
        viewHolder.textView.setTextColor(
                item.playing == 1
                        ? this.context.getResources().getColor(R.color.Yellow50)
                        : this.context.getResources().getColor(R.color.Grey400)
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(this.layoutRes, parent, false);
        return new LyricViewHolder(view);
    }
    /**
     * Puts the same offset on every item, then rebinds them all. Use 1 or -1 to step each line's
     * size once, or 0 to reset every line to 15 sp.
     */
    public final void adjustTextSize(int adjustSize) {
        for (LyricItem item : items) {
            item.sizeOffset = adjustSize;
        }
        notifyDataSetChanged();
    }

    public static final class LyricViewHolder extends RecyclerView.ViewHolder {
        public TextView indexView;
        public TextView textView;
        public View maskView;

        public LyricViewHolder(View itemView) {
            super(itemView);
            this.indexView = itemView.findViewById(R.id.lyric_content_index);
            this.textView = itemView.findViewById(R.id.lyric_content_txt);
            TextView descView = itemView.findViewById(R.id.tv_media_file_list_desc);
            this.maskView = itemView.findViewById(R.id.lyric_panel_mask);
        }
    }

    public static final class LyricItem {
        public String title;
        public String subtitle;
        /**
         * 1 when this line is highlighted, 0 otherwise.
         */
        public int playing = 0;
        /**
         * Size in sp from this item's last bind; 0 until it has been bound once.
         */
        public int savedTextSize = 0;
        /**
         * -2 selects the stored size, 0 a reset to 15 sp, and any other value is added once to
         * savedTextSize.
         */
        public int sizeOffset = -2;
        public LyricItem(String title) {
            this.title = title;
        }
    }
    public interface LyricItemListener {
        void onSeek(int index);
        void onDismiss();
    }
}
