package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.BaseBundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.databinding.ActivityMainBinding;

import app.constants.Constants;
import app.listeners.PlayerServiceConnection;
import app.listeners.RepeatServiceConnection;
import app.listeners.UiTask;
import app.player.PlayDataManager;
import app.player.PlayerNotification;
import app.player.ReportApi;
import app.popup.ActivityViews;
import app.popup.LibraryMenu;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 播放器主界面 Activity
 * 支持 AB 段循环、播放列表、变速/变调
 */
public class MainActivity extends base.BaseActivity {

    public ActivityMainBinding binding;  // 视图绑定对象
    public PlayerController player = null;  // 播放控制器
    public String title = null;  // 上次打开文件所在的文件夹路径
    public int seekStep2 = 5000;  // 快进/快退步长
    public int sleepSpan = 0;  // 休眠时长设置
    public boolean abEnabled = true;
    public boolean abMode = false;
    public boolean playlistMode = false;
    public int segmentIndex = 0;  // 当前段索引
    public int playlistIndex = 0;  // 当前收藏段索引
    public int repeatCount2 = 3;  // 段重复次数设置

    public int repeatLimit = 3;  // 当前段实际重复次数
    public int seekStep = 10;   // 收藏段重复倍数（以十分之一计）
    public int idleMode = 0;  // 1=当前位置在收藏段内，0=不在
    public int abStep = 1;  // 收藏段顺序重复设置
    public int playMode = 2;
    public HashMap<Integer, Integer> albumRepeatCounts;  // 专辑内各文件已重复次数（key=文件索引）
    public String albumName;  // 当前播放的专辑名称
    public PlayerService.PlayerBinder playerBinder;  // 后台播放服务绑定器
    public PlayerServiceConnection playerConnection;
    public RepeatService.RepeatServiceBinder repeatBinder;  // 复读服务绑定器
    public RepeatServiceConnection repeatConnection;
    public ActivityViews playerView;
    public LibraryMenu controlsHolder;
    public PlayDataManager prefs = null;  // 数据管理器
    public int selectedIndex = 0;  // 1=忽略下一次音量变化广播
    public int playSource = 1;
    public String filePath;  // 当前播放文件的完整路径
    public LinkedList<String> albumFiles = null;  // 当前专辑文件列表
    public LinkedList<PlayDataManager.MarkSegment> segmentList;  // 收藏段列表
    public int albumIndex = 0;  // 当前专辑中播放的文件索引
    public int albumLoop = 0;
    public boolean landscapeOpened = false;
    public boolean expireFlag = false;  // 过期标志
    public long lastBackPressTime;  // 上次按返回键的时间戳（实现双击退出逻辑）
    public MainHandler handler = new MainHandler(this);

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only receivers that were created are unregistered.
        if(headsetReceiver != null) unregisterReceiver(headsetReceiver);
        if(fileListReceiver != null) unregisterReceiver(fileListReceiver);
        if(fileReceiver != null) unregisterReceiver(fileReceiver);
        if(playControlReceiver != null) unregisterReceiver(playControlReceiver);
        if(volumeReceiver != null) unregisterReceiver(volumeReceiver);
        if(resumeReceiver != null) unregisterReceiver(resumeReceiver);
        if(appEventReceiver != null) unregisterReceiver(appEventReceiver);
        PlayerNotification.getInstance(this).cancel();
        if(player != null){
            if(player.isPlaying()){
                player.stop();
            }
            // Stop, reset and release run in this order, and the mediaPlayer must not be used
            // after release.
            player.reset();
            player.mediaPlayer.release();
            Log.d("12345","release");
            // State 6 marks the player as released, and the shared instance is cleared so a new
            // controller gets created next time.
            player.state = 6;  // 已释放
            PlayerController.instance = null;
        }
        new Thread(new OfflineRunnable()).start();
        new Thread(new ExitRunnable()).start();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // 两秒内再次按返回键才退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press shows a hint and consumes the key; a second press within 2000 ms
            // finishes the activity.
            if ((System.currentTimeMillis() - lastBackPressTime) <= 2000) {
                finish();
            } else {
                Toast.makeText(this, Constants.messages[2], Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant for request 1 continues through handler message 1; a denial only shows a
        // message.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handler.sendEmptyMessage(1);
            } else {
                Toast.makeText(this, Constants.messages[1], Toast.LENGTH_LONG).show();
            }
        }
    }

    public static boolean isRepeatChecked(MainActivity activity) {
        return activity.binding.repeatCheck.isChecked();
    }

    public static boolean hasPlaySource(MainActivity activity) {
        String path = activity.filePath;
        // A null or empty path means nothing is loaded.
        return path != null && path.length() > 0;
    }

    public static void postUiTask(MainActivity activity) {
        activity.runOnUiThread(new UiTask(activity, 0));
    }

    public final class SettingChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("setting_data_change_repeat_cnt")){
                int playCnt = intent.getIntExtra("extra_play_segment_cnt",0);
                repeatCount2 = playCnt;
                // Inside a marked segment the count is scaled by seekStep in tenths, with integer
                // division: seekStep 15 and count 4 give 15*4/10 = 6, and 15*3/10 gives 4.
                repeatLimit = idleMode == 1? seekStep * playCnt /10:playCnt;
            }else if(action.equals("setting_data_change_seek_step")){
                int seekStep = intent.getIntExtra("setting_seek_step",0);
                seekStep2 = seekStep;
            }else if(action.equals("setting_data_change_sleep_span")){
                int sleepSpan = intent.getIntExtra("setting_sleep_span",0);
                MainActivity.this.sleepSpan = sleepSpan;
                // player must already exist when this setting arrives.
                player.sleepSpan = sleepSpan;
            }else if(action.equals("setting_data_change_mark_seg_much")){
                int markMuch = intent.getIntExtra("setting_mark_seg_much",0);
                seekStep = markMuch;
                // Only the scaled limit changes; outside a marked segment repeatLimit is left as
                // it is.
                repeatLimit = idleMode == 1? markMuch*repeatCount2/10:repeatLimit;
            }else if(action.equals("setting_data_change_repeat_sequent")){
                int rsMode = intent.getIntExtra("setting_mark_repeat_sequent",1);
                abStep = rsMode;
                // A change of the sequence setting takes effect at once by replaying the current
                // segment.
                playCurrentSegment();
            }else if(action.equals("setting_data_change_speed")){
                int temp = intent.getIntExtra("setting_speed",0);
                // Mode 1 sets speed and mode 2 sets pitch; the value returned by adjustSpeed is
                // what gets broadcast back.
                float val = adjustSpeed(MainActivity.this, temp,1);
                Intent result = new Intent();
                result.setAction("setting_data_has_changed_speed");
                result.putExtra("setting_speed",val);
                sendBroadcast(result);
            }else if(action.equals("setting_data_change_pitch")){
                int temp = intent.getIntExtra("setting_pitch",0);
                float val = adjustSpeed(MainActivity.this, temp,2);
                Intent result = new Intent();
                result.setAction("setting_data_has_changed_pitch");
                result.putExtra("setting_pitch",val);
                sendBroadcast(result);
            }
        }
    }

    public final class PlayControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Without a file path, all play-control commands are ignored.
            if(!hasPlaySource(MainActivity.this)) return;
            if(action.equals("PlayCtrolPlay")){
                if(player.isPlaying()){
                    pausePlayback();
                }else{
                    postUiTask(MainActivity.this);
                }
            }else{
                // Play/pause still works, but every other command is dropped while repeat is
                // checked or the trial has expired.
                if(isRepeatChecked(MainActivity.this)) return;
                if(checkTrialExpired(MainActivity.this)) return;
                if(action.equals("PlayCtrolPrev") || action.equals("PlayCtrolNext")){
                    boolean back = action.equals("PlayCtrolPrev");
                    stepSegment(MainActivity.this,back?-1:1,back?-1:1);
                }else if(action.equals("seek_segment_index")){
                    int index = intent.getIntExtra("extra_play_segment_index",0);
                    // The target index is turned into a relative step; nothing happens when it is
                    // already the current segment.
                    int interval = index - segmentIndex;
                    if(interval!=0) stepSegment(MainActivity.this,interval,interval);
                }else if(action.equals("PlayCtrolStop")){
                }else if(action.equals("PlayCtrolExpand")){
                    moveSegmentBoundary(MainActivity.this,-1,0);
                    moveSegmentBoundary(MainActivity.this,2, 0);
                }else if(action.equals("PlayCtrolRemoveSeg")){
                    removeSegment(MainActivity.this);
                }else if(action.equals("PlayCtrolMarkSeg")){
                    markSegment(MainActivity.this);
                }
            }
        }
    }

    public final class VolumeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BaseBundle bundle = intent.getExtras();
            if(bundle==null) return;
            int stream = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_TYPE",0);
            // Only the music stream (type 3, AudioManager.STREAM_MUSIC) is handled; other streams
            // are ignored.
            if(action.equals("android.media.VOLUME_CHANGED_ACTION") && stream == 3){
                // Consumes the one broadcast produced by our own volume restore below, then clears
                // the flag.
                if(selectedIndex == 1){
                    selectedIndex = 0;
                    return;
                }
                int volAsCmd = prefs.getConfigInt("vol_as_cmd",0);
                if(volAsCmd == 1){
                    int curVol = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_VALUE",0);
                    int oldVol = bundle.getInt("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE",0);

                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (playMode == 1 && player.isPlaying()) {
                        if (am != null) {
                            // Set before setStreamVolume so that the volume broadcast caused by
                            // restoring the old level is skipped once by the check above, and not
                            // read as another key press.
                            selectedIndex = 1;
                            // The volume is put back to its previous level, so the volume keys act
                            // only as segment commands while playing in this mode.
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, oldVol, 0); // 0 = 无UI
                        }
                        // Volume up (gap > 0) steps back one segment and volume down steps
                        // forward; a gap of 0 does nothing.
                        int gap = curVol - oldVol;
                        if(gap >0){
                            if(checkTrialExpired(MainActivity.this)) return;
                            stepSegment(MainActivity.this,-1,-1);
                        }else if(gap<0){
                            if(checkTrialExpired(MainActivity.this)) return;
                            stepSegment(MainActivity.this,1,1);
                        }
                    }
                }
            }
        }
    }

    public FileListReceiver fileListReceiver;
    public HeadsetReceiver headsetReceiver;
    public PlayerInfoReceiver fileReceiver;
    public PlayControlReceiver playControlReceiver;
    public VolumeKeyReceiver volumeReceiver;
    public SettingChangeReceiver resumeReceiver;
    public UserDataReceiver appEventReceiver;

    public final void setControlsEnabled(boolean yes){
        binding.playButton.setEnabled(yes);
        binding.prevButton.setEnabled(yes);
        binding.nextButton.setEnabled(yes);
        binding.rewindButton.setEnabled(yes);
        binding.forwardButton.setEnabled(yes);
        binding.markStartButton.setEnabled(yes);
        binding.markEndButton.setEnabled(yes);
        binding.startBackButton.setEnabled(yes);
        binding.startForwardButton.setEnabled(yes);
        binding.endBackButton.setEnabled(yes);
        binding.endForwardButton.setEnabled(yes);
        binding.segmentListButton.setEnabled(yes);
        binding.expandButton.setEnabled(yes);
        binding.clearMarkButton.setEnabled(yes);
        binding.removeSegmentButton.setEnabled(yes);
        binding.speedButton.setEnabled(yes);
        binding.pitchButton.setEnabled(yes);
        binding.zoomButton.setEnabled(yes);
        binding.loopButton.setEnabled(yes);
        binding.sleepButton.setEnabled(yes);
        binding.seekStepButton.setEnabled(yes);
        binding.repeatCountButton.setEnabled(yes);
        binding.sequentButton.setEnabled(yes);
        binding.repeatCheck.setEnabled(yes);
        binding.waveView.setEnabled(yes);
        binding.zoomInButton.setEnabled(yes);
        binding.zoomOutButton.setEnabled(yes);
        binding.albumButton.setEnabled(yes);
        binding.fileButton.setEnabled(yes);
        binding.settingsButton.setEnabled(yes);
        binding.favoriteButton.setEnabled(yes);
        binding.shareButton.setEnabled(yes);
        binding.volumeButton.setEnabled(yes);
    }

    public final void initPlayerCallbacks(){
        binding.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d("12345","surfaceChanged: "+format+" "+width+" "+height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        PlayerController.PlayerCallback playerStateListener =  new PlayerController.PlayerCallback() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onCompletion() {
                if(filePath!=null){
                    Log.d("1234567","play onCompletion");
                    // Only album playback with album loop set moves to the next file; otherwise
                    // the same file starts again.
                    if(playSource == 2 && albumLoop == 1){
                        playNextTrack(false);
                    }else{
                        binding.pauseButton.setVisibility(View.VISIBLE);
                        binding.playButton.setVisibility(View.INVISIBLE);
                        player.start();
                        binding.pauseButton.setVisibility(View.INVISIBLE);
                        binding.playButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(int what, int extra) {
                Log.d("12345","media onError:"+what+"  "+extra);
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                Log.d("12345","onVideoSizeChanged: "+width+" "+height);
                float fullHeight = 1.0f * binding.videoContainer.getHeight();
                ViewGroup.LayoutParams params = binding.surfaceView.getLayoutParams();
                // Fills the container height and scales the width to keep the aspect ratio:
                // 1920x1080 video in a 540 px tall container gives 960 px width.
                params.width = (int) (width*fullHeight/height);
                params.height = (int) fullHeight;
                binding.surfaceView.setLayoutParams(params);
            }
        };
        player.setListeners(playerStateListener);
    }

    public final void openAndRememberFolder(String filePath) {
        // A null path is ignored and opens nothing.
        if(filePath == null) return;
        File file = new File(filePath);
        // The folder is stored with a trailing separator and written to prefs only when it
        // changes.
        String folderPath = file.getParent()+File.separator;
        if(!folderPath.equals(title)){
            title = folderPath;
            prefs.setLastPlayValue("last_file_folder",title);
        }
        openFile(filePath,0);
    }

    public final void playNextTrack(boolean isFailed) {
        int albumRepeat = prefs.getConfigInt("album_repeat_cnt",1);
        boolean breakFlag = false;
        // With an album repeat count above 1, a file advances only after being played that many
        // times. With a count of 3, the first completion stores 1, the second 2, and the third
        // reaches 3, clears the counters and moves on. A failed file always advances at once.
        if(!isFailed && albumRepeat > 1){
            if(albumRepeatCounts == null){
                albumRepeatCounts = new HashMap<>();
            }
            Integer cc = albumRepeatCounts.get(albumIndex);
            if(cc != null){
                albumRepeatCounts.put(albumIndex,cc+1);
                if(cc + 1 >= albumRepeat){
                    albumRepeatCounts.clear();
                    albumIndex ++;
                }
            }else{
                albumRepeatCounts.put(albumIndex,1);
            }
            breakFlag = true;
        }
        if(!breakFlag){
            if(albumRepeatCounts!=null) albumRepeatCounts.clear();
            albumIndex ++;
        }
        // Wraps to the first file after the last one; albumFiles must be non-null here.
        if(albumIndex >= albumFiles.size()){
            albumIndex = 0;
        }
        // When the album has recorded repeat positions, only files that have one are played: the
        // first such index at or after the current one, or else the lowest one from the start.
        HashMap<Integer,Integer> indexMap = prefs.getRepeatPositions(albumName);
        if(indexMap!=null && indexMap.size()>0){
            // 从当前索引往后找第一个记录过的文件，找不到再从头找
            int availIndex = -1;
            for(int ni=albumIndex;ni<albumFiles.size();ni++){
                if(indexMap.containsKey(ni)){
                    availIndex = ni;
                    break;
                }
            }
            if(availIndex>=0){
                albumIndex = availIndex;
            }else{
                for(int ni=0;ni<albumFiles.size();ni++){
                    if(indexMap.containsKey(ni)){
                        albumIndex = ni;
                        break;
                    }
                }
            }
        }
        // The next file is not opened here; it is requested by broadcast with the album name and
        // index.
        Intent intent = new Intent("FileListAction");
        intent.putExtra("play_album",albumName);
        intent.putExtra("play_album_index",albumIndex);
        sendBroadcast(intent);
    }

    public final int focusCurrentSegment(){
        abEnabled = true;
        abMode = true;
        if(segmentList!=null && segmentList.size()>0){
            // playlistIndex must be a valid index into segmentList.
            PlayDataManager.MarkSegment ms = segmentList.get(playlistIndex);
            int startPos = ms.start;
            int endPos = ms.end;
            setRepeatBound(-1, startPos);
            setRepeatBound(1, endPos);
            // The midpoint lies inside the segment, so the label and repeat limit switch to the
            // marked state.
            updateSegmentLabel((endPos+startPos)/2, 0);
            // Returns the start so the caller can seek there; returns 0 when there are no
            // segments.
            return startPos;
        }
        return 0;
    }

    public final void updateSegmentLabel(int pos,int cmd){
        boolean exist = false;
        if(segmentList!=null && segmentList.size()!=0){
            for(PlayDataManager.MarkSegment ms: segmentList){
                // Both ends are inclusive, so a position exactly on a boundary counts as inside
                // the segment.
                if(ms.start<=pos && ms.end>=pos){
                    exist = true;
                    break;
                }
            }
            if(exist){
                binding.markSegmentLabel.setText("已收藏 "+segmentList.size()+"\n(长按取消)");
                // Sets the limit the same way as the settings receiver: seekStep in tenths times
                // repeatCount2, for example 20*3/10 = 6.
                repeatLimit = seekStep * repeatCount2 /10;
                idleMode = 1;
            }else{
                binding.markSegmentLabel.setText("收藏段 "+segmentList.size());
                repeatLimit = repeatCount2;
                idleMode = 0;
            }
            PlayerNotification.getInstance(getApplicationContext()).updateMarkState(exist);
        }else{
            binding.markSegmentLabel.setText("收藏段 0");
            repeatLimit = repeatCount2;
            idleMode = 0;
            // With no segments, the notification is updated only when cmd is -1; other callers
            // leave it unchanged.
            if(cmd == -1) PlayerNotification.getInstance(getApplicationContext()).updateMarkState(false);
        }
    }

    @Override
    public final void onResume(){
        super.onResume();
        landscapeOpened = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    long ct = System.currentTimeMillis();
                    String lastTickTime = PlayDataManager.getInstance().context
                            .getSharedPreferences("SP_LastNetworkInfo", 0)
                            .getString("last_resume_tick_time", "");
                    //避免频繁发tick
                    if(lastTickTime.length() > 6 && ct - Long.parseLong(lastTickTime) < 5000) return;
                    ReportApi.report("tick", "resume", new ReportApi.ResponseCallback(){

                        @Override
                        public void onSuccess(int statusCode, String responseBody) {
                            if(statusCode != 0){
                                runOnUiThread(new ShowTipToastRunnable(this,responseBody));
                            }
                            long et = ReportApi.getExpireTime(responseBody);
                            if(et >= 0){
                                prefs.setLastPlayValue("expire_time",""+et);
                                // The expire time is in seconds, hence the * 1000. A value of 0 or
                                // a time already passed sets expireFlag; a negative value keeps
                                // the stored time but also sets expireFlag.
                                if(et != 0 && et * 1000 >= System.currentTimeMillis()){
                                    expireFlag = false;
                                    return;
                                }
                            }
                            expireFlag = true;
                        }

                        @Override
                        public void onError(int statusCode, String errorMessage) {

                        }
                    });
                    // The timestamp is saved right after the request is issued, whether or not it
                    // succeeds.
                    PlayDataManager manager = prefs;
                    String tickTime = "" + ct;
                    manager.context.getSharedPreferences("SP_LastNetworkInfo", 0).edit()
                            .putString("last_resume_tick_time", tickTime).commit();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public final void onStop(){
        super.onStop();
        if(player != null){
            int position = player.getPosition();
            // The position is saved both as the last play position and in the per-file wave data
            // for filePath.
            prefs.setLastPlayValue("last_cur_pos", "" + position);
            PlayDataManager.WaveExtra waveExtra = new PlayDataManager.WaveExtra();
            waveExtra.lastPos = position;
            prefs.saveWaveExtra(filePath, waveExtra);
        }
    }

    public final class UserDataReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("UserDataChanged")){
                int expire = intent.getIntExtra("intent_extra_expire",0);
                // Any value other than 1 clears the expired flag.
                expireFlag = expire == 1;
            }else if(action.equals("CmdExitApp")){
                finish();
            }
        }
    }
}
