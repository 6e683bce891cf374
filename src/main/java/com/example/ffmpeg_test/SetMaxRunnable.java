/*
 * Prepares a row once the download total is known. On the UI thread it shows the ring, sets its
 * maximum, stores the total on the shared callback for the other runnables and records the
 * download at 0 progress. It then posts a score change to the server, sending uid, the remote path
 * and the user name.
 */
package com.example.ffmpeg_test;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.EmptyOnlineCallback;
import app.player.PlayDataManager;
import app.player.ReportApi;

public final class SetMaxRunnable implements Runnable {
    public final DownloadProgressCallback callback;
    public final int max;
    public SetMaxRunnable(DownloadProgressCallback callback, int result) {
        this.callback = callback;
        this.max = result;
    }
    @Override
    public void run() {
        // A thread without a row view skips both the UI work and the score change.
        if (callback.thread.itemView == null)
            return;
        callback.progressView.setVisibility(View.VISIBLE);//show progress
        callback.progressView.setMax(max);//set max value
        callback.max = max;
        PlayDataManager uri = PlayDataManager.getInstance();
        uri.updateDownload(callback.thread.savePath, callback.thread.getActivity().title, max, 0);

        //post to server
        {
            OnlineFileDetailActivity activity = callback.thread.getActivity();
            String fileName = callback.thread.remotePath;

            //charge download score
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("uid", activity.userId);
                jsonBody.put("file", fileName);
                // The score change is fixed at -10 each time this runnable runs.
                jsonBody.put("score", -10);

                PlayDataManager puri = PlayDataManager.getInstance();
                String userName = puri.getLastPlayString("last_user_name");
                // Without a stored user name the change is not posted, but the 0-progress record
                // above is already written.
                if (userName.length() > 0)
                    jsonBody.put("userName", userName);
                else
                    return;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportApi.postAsync("/updateDownScore", jsonBody.toString(), new EmptyOnlineCallback());
        }
    }
}
