package app.listeners;

import com.example.ffmpeg_test.OnlineFileDetailActivity;
import com.example.ffmpeg_test.Util.ReboundScrollView;

/**
 * Holds the activity and adds no behaviour of its own.
 */
public final class OnlineFileScrollListener implements ReboundScrollView.ReboundScrollListener {
    public final OnlineFileDetailActivity activity;

    public OnlineFileScrollListener(OnlineFileDetailActivity activity) {
        this.activity = activity;
    }

}
