/*
 * Bound service whose PlayerBinder carries the playback state that PlayTimeTask reads and updates.
 * Binding stores the file path, and destroying the service records a final play and broadcasts a
 * stop.
 */
package com.example.ffmpeg_test.Service;

import app.player.PlayDataManager;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

//播放服务
public class PlayerService extends Service{
    public PlayerBinder binder = new PlayerBinder(this);

    public String filePath;
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public IBinder onBind(Intent intent) {
        // The path is kept on the service, not in the binder's own filePath field, and it is the
        // value onDestroy records.
        filePath = intent.getStringExtra("file_path");//接收要播放的文件路径
        return binder;
    }

    public final Intent playerInfoIntent = new Intent("PlayerInfoAction");

    @Override
    public void onDestroy() {
        PlayDataManager.getInstance().recordPlay(filePath,2,true);//通知记录播放行为
        //通知界面记录最后一次播放时间
        playerInfoIntent.putExtra("stop_time",0);
        sendBroadcast(playerInfoIntent);
        super.onDestroy();
    }

    /**
     * Holds state that PlayTimeTask reads and writes from its own thread: playing ends its loop
     * and playSeconds is its counter.
     */
    public static final class PlayerBinder extends Binder{
        public boolean playing = false;
        public int playSeconds = 0;//播放总秒数
        public String filePath;

        public final Intent playInfoIntent = new Intent("PlayerInfoAction");

        public Thread playThread;
        public PlayerService service;

        public PlayerBinder(PlayerService service){
            this.service = service;
        }
    }
}
