package com.example.ffmpeg_test;

import android.view.View;

import java.util.ArrayList;

import app.popup.BaseMenuPopup;

public final class LyricZoomMenuClickListener implements View.OnClickListener {
    public final LyricModeActivity activity;

    public LyricZoomMenuClickListener(LyricModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A new popup and callback are built on every tap, so no state carries over between
        // openings.
        final BaseMenuPopup popup = new BaseMenuPopup(this.activity, null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new MenuAdapter.MenuItem("字幕大 长按复原", "zoom_out_lyric", R.mipmap.icon_add));
        items.add(new MenuAdapter.MenuItem("字幕小 长按复原", "zoom_in_lyric", R.mipmap.no_ab_repeat));
        popup.callback = new LyricZoomMenuClickListener.ZoomMenuCallback(popup, this);
        popup.setItems(items);
        // Height is 45.5 dp per entry: two entries give 91 dp, next to a fixed 160 dp width.
        popup.setSizeDp(160.0F, (float) items.size() * 45.5F);
        popup.showAsDropDown(view);
    }

    private static final class ZoomMenuCallback implements BaseMenuPopup.Callback {
        private final BaseMenuPopup popup;
        private final LyricZoomMenuClickListener listener;

        public ZoomMenuCallback(BaseMenuPopup popup, LyricZoomMenuClickListener listener) {
            this.popup = popup;
            this.listener = listener;
        }

        /**
         * Offsets +1 or -1 are each applied once per line on the next bind. A missing adapter is
         * skipped, and the popup is dismissed in every case.
         */
        @Override
        public final void onItemLongClick(int index) {
            MenuAdapter.MenuItem item = this.popup.getItem(index);
            // A null item gives an empty action, which matches neither entry and only dismisses.
            String action = item != null ? item.action : "";
            LyricContentAdapter adapter;
            if (action == "zoom_out_lyric") {
                adapter = this.listener.activity.lyricAdapter;
                if (adapter != null) {
                    adapter.adjustTextSize(1);
                }
            } else if (action == "zoom_in_lyric") {
                adapter = this.listener.activity.lyricAdapter;
                if (adapter != null) {
                    adapter.adjustTextSize(-1);
                }
            }

            this.popup.dismiss();
        }

        /**
         * Both entries pass 0, so a tap always restores the fixed 15 sp size whichever entry was
         * chosen.
         */
        @Override
        public final void onItemClick(int index) {
            MenuAdapter.MenuItem item = this.popup.getItem(index);
            String action = item != null ? item.action : "";
            LyricContentAdapter adapter;
            if (action == "zoom_out_lyric") {
                adapter = this.listener.activity.lyricAdapter;
                if (adapter != null) {
                    adapter.adjustTextSize(0);
                }
            } else if (action == "zoom_in_lyric") {
                adapter = this.listener.activity.lyricAdapter;
                if (adapter != null) {
                    adapter.adjustTextSize(0);
                }
            }
            this.popup.dismiss();
        }
    }
}
