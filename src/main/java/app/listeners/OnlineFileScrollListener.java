package app.listeners;

import com.example.ffmpeg_test.OnlineFileDetailActivity;
import com.example.ffmpeg_test.Util.ReboundScrollView;

/**
 * Reaching the end of the list starts loading the next files.
 */
public final class OnlineFileScrollListener implements ReboundScrollView.ReboundScrollListener {
    public final OnlineFileDetailActivity activity;

    public OnlineFileScrollListener(OnlineFileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollToBottom() {
        OnlineFileDetailActivity.showLoadFileTips(activity, 1);
    }

}
