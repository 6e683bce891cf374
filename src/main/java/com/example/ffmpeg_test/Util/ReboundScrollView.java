/*
 * Tells a listener when a downward scroll reaches the bottom of the first child.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that tells its listener when it has been scrolled to the end of its content.
 */
public class ReboundScrollView extends ScrollView {

    public interface ReboundScrollListener {
        void onScrollToBottom();
    }

    public ReboundScrollListener scrollListener;

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires on every downward change at or past the end, so it can fire repeatedly. With a
        // view 800 high and a child 2000 high, it fires once t reaches 1200.
        if (scrollListener != null && t > oldt && getChildCount() > 0
                && t + getHeight() >= getChildAt(0).getHeight()) {
            scrollListener.onScrollToBottom();
        }
    }
}
