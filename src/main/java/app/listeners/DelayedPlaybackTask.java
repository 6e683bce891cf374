/*
 * Runnable that, after an optional delay, starts playback if the main activity has a source, binds
 * the player and repeat services, and reports play-time totals. Each service connection stores its
 * binder on the activity and starts a worker thread kept on that binder: the play-time task for
 * the player and the repeat check for the repeat service. The report goes out on its own thread
 * with an empty callback, so its result is not used here.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import app.player.AppUtils;
import app.player.PlayDataManager;
import app.player.PlayerNotification;
import app.player.ReportTask;

import com.example.ffmpeg_test.MainActivity;
import com.example.ffmpeg_test.Service.PlayTimeTask;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatCheckTask;
import com.example.ffmpeg_test.Service.RepeatService;

import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class DelayedPlaybackTask implements Runnable {
    public final MainActivity activity;
    public final int delayMillis;

    @Override
    public final void run() {
        // Zero or negative delays skip the sleep; an interrupted sleep is only logged and the task
        // carries on at once. Thread.sleep blocks whichever thread runs this task.
        if (this.delayMillis > 0) {
            try {
                Thread.sleep((long) this.delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Without a play source nothing is started, bound or reported.
        if (!MainActivity.hasPlaySource(this.activity)) {
            return;
        }

        // If the player is not playing, it is started and the UI set to the playing state before
        // binding.
        if (!this.activity.player.isPlaying()) {
            this.activity.player.start();
            this.activity.binding.btnPause.setVisibility(View.VISIBLE);
            this.activity.binding.btnPlay.setVisibility(View.INVISIBLE);
            // Passing null removes every pending callback and message from the activity handler.
            this.activity.handler.removeCallbacksAndMessages(null);
            PlayerNotification.getInstance(this.activity.getApplicationContext()).updatePlayback(true, this.activity.filePath);
        }

        // Stored on the activity because Android identifies a binding by its ServiceConnection
        // object, so unbinding needs this same instance.
        this.activity.playerConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                PlayerService.PlayerBinder playerBinder = (PlayerService.PlayerBinder) iBinder;
                DelayedPlaybackTask.this.activity.playerBinder = playerBinder;
                playerBinder.filePath = DelayedPlaybackTask.this.activity.filePath;
                // The binder's file and playing state are set and the play recorded before the
                // play-time thread is started; the thread is kept on the binder as playThread.
                playerBinder.playing = true;
                PlayDataManager.getInstance().recordPlay(playerBinder.filePath, 1, false);
                Thread thread = new Thread(new PlayTimeTask(playerBinder));
                playerBinder.playThread = thread;
                thread.start();
            }

            @Override
            public final void onServiceDisconnected(ComponentName componentName) {
            }
        };

        Intent playerIntent = new Intent(this.activity, PlayerService.class);
        playerIntent.putExtra("file_path", this.activity.filePath);
        // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected is
        // delivered later on the main thread, not during this call.
        this.activity.bindService(playerIntent, this.activity.playerConnection, Context.BIND_AUTO_CREATE);

        this.activity.mediaCallback = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                RepeatService.RepeatServiceBinder repeatServiceBinder = (RepeatService.RepeatServiceBinder) iBinder;
                DelayedPlaybackTask.this.activity.repeatBinder = repeatServiceBinder;
                Objects.requireNonNull(repeatServiceBinder);
                // The check thread is stored on the binder as checkThread once started.
                Thread thread = new Thread(new RepeatCheckTask(repeatServiceBinder));
                repeatServiceBinder.checkThread = thread;
                thread.start();
            }

            @Override
            public final void onServiceDisconnected(ComponentName componentName) {
            }
        };

        Intent repeatIntent = new Intent(this.activity, RepeatService.class);
        repeatIntent.putExtra("file_path", this.activity.filePath);
        this.activity.bindService(repeatIntent, this.activity.mediaCallback, Context.BIND_AUTO_CREATE);

        // With no stored play info only the current file's daily snapshot is reported. Otherwise
        // today's and total durations are summed over every stored file path, using only the map's
        // keys and rereading each snapshot. Example: two files with 30 and 45 today and 300 and
        // 600 total give preTime 75 and totalTime 900.
        HashMap<String, PlayDataManager.PlayStats> playInfoMap = this.activity.prefs.loadPlayInfo();
        if (playInfoMap == null) {
            try {
                JSONObject reportJson = new JSONObject();
                reportJson.put("uid", AppUtils.getUniqueId());
                reportJson.put("playType", 1);
                PlayDataManager.PlayStats stats = this.activity.prefs.getDailySnapshot(this.activity.filePath);
                // preTime carries today's duration and totalTime the all-time duration of this
                // file only.
                int preTime = stats.todayDuration;
                int totalTime = stats.totalDuration;
                reportJson.put("preTime", preTime);
                reportJson.put("totalTime", totalTime);
                reportJson.put("thisFile", this.activity.filePath);
                // playType 1 is sent in both branches; on a JSON error nothing is sent.
                new Thread(new ReportTask(reportJson, new EmptyOnlineCallback())).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            int todayDuration = 0;
            int totalDuration = 0;
            Set<String> playInfoKeys = playInfoMap.keySet();
            for (String filePath : playInfoKeys) {
                // Null keys are skipped; the sums are ints, so very large totals wrap around.
                if (filePath == null) {
                    continue;
                }
                PlayDataManager.PlayStats stats = this.activity.prefs.getDailySnapshot(filePath);
                todayDuration += stats.todayDuration;
                totalDuration += stats.totalDuration;
            }
            try {
                JSONObject reportJson = new JSONObject();
                reportJson.put("uid", AppUtils.getUniqueId());
                reportJson.put("playType", 1);
                reportJson.put("preTime", todayDuration);
                reportJson.put("totalTime", totalDuration);
                reportJson.put("thisFile", this.activity.filePath);
                new Thread(new ReportTask(reportJson, new EmptyOnlineCallback())).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public DelayedPlaybackTask(MainActivity activity, int delayMillis) {
        this.activity = activity;
        this.delayMillis = delayMillis;
    }
}
