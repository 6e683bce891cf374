/*
 * Keeps one ongoing playback notification whose content is rebuilt from playing, marked and
 * filePath on every post. show and cancel toggle shown. The update methods store new state but
 * repost only while shown, so state set before show still appears once shown. Its four buttons
 * send package-limited broadcasts.
 */
package app.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.example.ffmpeg_test.R;

import java.io.File;

// 播放通知: 显示文件和播放状态, 按钮发送 PlayCtrol* 广播
public final class PlayerNotification {
    /**
     * A fixed id, so each post replaces the one notification and cancel removes it.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String CHANNEL_ID = "player";
    public static PlayerNotification instance;

    public final Context context;
    public boolean shown;
    public boolean playing;
    public boolean marked;
    public String filePath = "";

    public PlayerNotification(Context context) {
        this.context = context;
        // Channels exist only from API 26, and low importance keeps the notification silent.
        if (Build.VERSION.SDK_INT >= 26) {
            manager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static PlayerNotification getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, so the single instance does not hold on to the
            // activity or service that first asked for it.
            instance = new PlayerNotification(context.getApplicationContext());
        }
        return instance;
    }

    public void show() {
        shown = true;
        post();
    }

    public void cancel() {
        shown = false;
        manager().cancel(NOTIFICATION_ID);
    }

    public void updatePlayback(boolean playing, String filePath) {
        this.playing = playing;
        // A null path becomes empty, which post shows as the app name.
        this.filePath = filePath == null ? "" : filePath;
        if (shown) {
            post();
        }
    }

    public void updateMarkState(boolean marked) {
        this.marked = marked;
        if (shown) {
            post();
        }
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private PendingIntent action(String name, int requestCode) {
        Intent intent = new Intent(name).setPackage(context.getPackageName());
        // setPackage keeps the broadcast inside this app. Newer platform levels require an
        // explicit mutability flag, hence FLAG_IMMUTABLE, and FLAG_UPDATE_CURRENT reuses a
        // matching PendingIntent.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void post() {
        // Shows only the file's name, not its directory, or the app name when no file is set.
        // Ongoing means the user cannot swipe it away, so only cancel removes it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.app)
                .setContentTitle(filePath.isEmpty() ? context.getString(R.string.app_name) : new File(filePath).getName())
                .setContentText(playing ? "播放中" : "已暂停")
                .setOngoing(true)
                .addAction(0, "上一段", action("PlayCtrolPrev", 1))
                .addAction(0, playing ? "暂停" : "播放", action("PlayCtrolPlay", 2))
                .addAction(0, "下一段", action("PlayCtrolNext", 3))
                .addAction(0, marked ? "已标记" : "标记", action("PlayCtrolMarkSeg", 4));
        manager().notify(NOTIFICATION_ID, builder.build());
    }
}
