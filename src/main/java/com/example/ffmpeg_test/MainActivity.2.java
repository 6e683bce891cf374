package com.example.ffmpeg_test;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Util.LyricParser;

import app.constants.Constants;

import databinding.ActivityMainBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.AbstractMap;
import java.util.LinkedList;

import app.listeners.DelayedPlaybackTask;
import listeners.EndMarkerListener;
import listeners.PlayerServiceConnection;
import listeners.RepeatServiceConnection;
import listeners.StartMarkerListener;

import per.goweii.actionbarex.ActionBarEx;

import app.player.AppUtils;
import app.player.LongPressTouchListener;
import app.player.PlayDataManager;
import app.player.PlayerNotification;

import app.popup.ActivityViews;
import app.popup.LibraryMenu;
import app.popup.SegmentSettingMenu;

public class MainActivity extends BaseActivity {

    public ActivityViews playerView;
    public SegmentSettingMenu breakpointPopup;
    public LibraryMenu controlsHolder;
    public PlayerService.PlayerBinder playerBinder;
    public PlayerServiceConnection fileReceiver;
    public RepeatService.RepeatServiceBinder repeatBinder;
    public RepeatServiceConnection mediaCallback;
    public ControlReceiver controlReceiver;
    public CommandReceiver commandReceiver;
    public UpdateReceiver updateReceiver;
    public LinkedList<PlayDataManager.MarkSegment> segmentList;
    public String albumName; // 当前专辑名称
    public TextView fileNameView;
    public ActivityMainBinding binding;
    public LyricContentAdapter mainHandler;
    public String lastMediaPath; // 当前歌词或字幕文件路径
    public String filePath;

    //boolean启动解析
    public boolean autoDecode = true;
    public PlayerController player = null;
    public int duration = 0;

    /**
     * loopStart and loopEnd are in milliseconds, kept within 0..duration by setRepeatBound.
     */
    public int loopStart = 0;
    public int loopEnd = 0;
    public boolean abEnabled = true;
    public boolean abMode = false;
    public boolean playlistMode = false;

    /**
     * Zero-based; the UI shows segmentIndex + 1.
     */
    public int segmentIndex = 0;
    public int repeatCount = 1;
    public int repeatCount2 = 3; // 当前文件的普通循环次数

    public int seekStep = 10;
    public int abStep = 1; // 每次一起播放的分段数

    public int playMode = 2; // 2 为分段模式

    public PlayDataManager prefs = null;

    public int playSource = 1; // 2 表示从专辑播放

    public int albumIndex = 0; // 专辑中的序号
    public int lyricState = 0; // 1 表示已加载歌词或字幕
    public MainHandler handler = new MainHandler(this);

    public interface Callback {}

    /**
     * The handler runs on the main looper. Only what == 1 is handled; other messages are ignored.
     */
    public static final class MainHandler extends Handler {
        public MainActivity activity;

        public MainHandler(MainActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public final void handleMessage(Message message) {
            if (message.what == 1) {
                AppUtils.getUniqueId();
            }
        }
    }

    public final void setSegmentMode(boolean mode) {

        if (mode) { //设置为分段模式
            binding.waveLayout.setVisibility(View.INVISIBLE);
            binding.playControlLayout.setVisibility(View.INVISIBLE);
            binding.segmentControlLayout.setVisibility(View.INVISIBLE);
            binding.segmentListLayout.setVisibility(View.VISIBLE); // 显示全部分段信息
            RecyclerView mRecycleView = binding.segmentRecyclerView;
            if (mainHandler == null) {
                Context context = getApplicationContext();
                mainHandler = new LyricContentAdapter(context);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                mRecycleView.setLayoutManager(layoutManager);
                mRecycleView.setAdapter(mainHandler);
            }
            LyricParser.LyricResult mLyricResult = LyricParser.parse(filePath);
            // When parsing fails, the list layout stays visible but is not refilled, and no click
            // listener is set.
            if (mLyricResult == null) {
                return;
            }
            LyricContentAdapter adapter = mainHandler;
            // The shared adapter is emptied before refilling, so switching files does not append
            // to the old list.
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            for (int i = 0; i < mLyricResult.lines.size(); i++) {
                LyricParser.LyricLine line = (LyricParser.LyricLine) mLyricResult.lines.get(i);
                LyricContentAdapter.LyricItem item = new LyricContentAdapter.LyricItem(line.text);
                // Example: the third line from 1000 ms to 4500 ms gets "3.  " followed by both
                // times formatted by AppUtils.formatTime.
                item.subtitle = (i + 1) + ".  " + AppUtils.formatTime(line.startMs, 1)
                        + "-" + AppUtils.formatTime(line.endMs, 1);
                mainHandler.items.add(item);
            }
            mRecycleView.scrollToPosition(segmentIndex + 1);
            mainHandler.setSelectedIndex(segmentIndex);

            mainHandler.listener = new LyricContentAdapter.LyricItemListener() {
                @Override
                public void onItemClick(int position) {
                    // Clicks are turned into an offset from the current segment. A click on the
                    // current one does nothing.
                    int targetPosition = position - segmentIndex;
                    if (targetPosition == 0) return;
                    stepSegment(MainActivity.this, targetPosition, targetPosition);
                    binding.segmentRecyclerView.scrollToPosition(segmentIndex + 1);
                }

                @Override
                public void onCancel() {

                }
            };

        } else {
            // Leaving segment view restores the controls that match playMode: segment controls for
            // 2, wave and play controls otherwise.
            if (playMode == 2) {
                binding.segmentControlLayout.setVisibility(View.VISIBLE);
            } else {
                binding.waveLayout.setVisibility(View.VISIBLE);
                binding.playControlLayout.setVisibility(View.VISIBLE);
            }
            binding.segmentListLayout.setVisibility(View.INVISIBLE);
        }
    }

    public final void openFile(String selectedFilePath, int sendType) {
        Log.d("12345", "onFileReady: " + selectedFilePath + " from " + sendType);
        int lastPauseTime;
        if (player.isPlaying()) {
            // The position is captured before stop() and reset(), because afterwards it can no
            // longer be read. It stays -1 when the player was neither playing nor paused (state
            // 4), so nothing is saved below.
            lastPauseTime = player.getPosition();
            pausePlayback();
            player.stop();
            player.reset();
            binding.btnPlay.setVisibility(View.VISIBLE);
            binding.btnPause.setVisibility(View.INVISIBLE);

        } else {
            if (player.state == 4) { // 暂停状态
                lastPauseTime = player.getPosition();
                player.stop();
            } else {
                lastPauseTime = -1;
            }
            player.reset();
        }
        // For a non-zero sendType the old MediaPlayer is released and replaced, so its listeners
        // must be registered again on the new instance.
        if (sendType != 0) {
            player.mediaPlayer.release();
            player.mediaPlayer = new MediaPlayer();
            player.mediaPlayer.reset();
            setupPlayerCallbacks();
        }

        // filePath still names the previous file here, so the resume point goes to the file being
        // left. This must run before filePath is reassigned after prepare(). A position of 0 is
        // not saved.
        if (lastPauseTime > 0 && filePath != null) {
            prefs.setLastPlayValue("last_cur_pos", "" + lastPauseTime);
            PlayDataManager.WaveExtra waveExtraCallBack = new PlayDataManager.WaveExtra();
            waveExtraCallBack.lastPos = lastPauseTime;
            prefs.saveWaveExtra(filePath, waveExtraCallBack);
        }
        binding.videoLayout.setVisibility(View.INVISIBLE);
        binding.videoLayout.setVisibility(View.VISIBLE);
        // 从播放历史里读取，每个文件对应自己的设置
        PlayDataManager.WaveExtra waveExtra = prefs.getWaveExtra(selectedFilePath);
        // A per-file repeat count is used only when it is positive. Otherwise the global setting
        // applies, with 50 as its default.
        if (waveExtra != null && waveExtra.repeatCount > 0) {
            repeatCount2 = waveExtra.repeatCount;
        } else {
            repeatCount2 = prefs.getConfigInt("last_repeat_cnt_setting", 50);
        }

        int lastPos = 0;
        if (waveExtra != null && waveExtra.lastPos > 0) {
            lastPos = waveExtra.lastPos;
        }

        // 添加到最近列表
        PlayDataManager recentPrefs = prefs;
        // Removing before adding keeps each path once and moves a reopened file to the end of the
        // list.
        if (recentPrefs.recentFiles.contains(selectedFilePath)) {
            recentPrefs.recentFiles.remove(selectedFilePath);
        }
        recentPrefs.recentFiles.add(selectedFilePath);
        // 保存播放历史
        try {
            FileOutputStream fos = new FileOutputStream(AppUtils.createExternalDirectories("filelist") + "/recent.txt");
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(recentPrefs.recentFiles);
            oos.close();
            String folderPath = AppUtils.getSuperPlayerDir("filelist");

            FileOutputStream fos2 = new FileOutputStream(folderPath + "/recent.txt");
            ObjectOutputStream oos2 = new ObjectOutputStream(fos2);
            oos2.writeObject(recentPrefs.recentFiles);
            oos2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        prefs.setLastPlayValue("last_file", selectedFilePath);

        PlayerController wrapper = player;

        // 设置数据源
        if (wrapper.state != 0) {
            Log.w("12345", "setDataSource not in StateIdle: " + wrapper.state);
        } else {
            try {
                wrapper.mediaPlayer.setDataSource(selectedFilePath);
                Log.d("12345", "setDataSource:" + selectedFilePath);
                wrapper.state = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The states follow the log text: 0 idle, 1 initialized, 2 prepared, 4 paused, 5 stopped.
        // This check only logs; prepare() runs anyway, and a failure takes the early return below.
        if (wrapper.state != 5 && wrapper.state != 1) {
            Log.d("12345", "prepare not in StateStopped or StateInit: " + wrapper.state);
        }

        boolean isPrepared;
        try {
            wrapper.mediaPlayer.prepare();
            Log.d("12345", "prepare");
            wrapper.state = 2;
            isPrepared = true;

        } catch (Exception e) {

            Log.d("12345", "prepare error: " + e.toString());
            e.printStackTrace();
            isPrepared = false;
        }
        // On failure the method returns before filePath, duration and the loop bounds change.
        // Those fields still describe the previous file while the controls are disabled.
        if (!isPrepared) {
            player.stop();
            player.reset();
            setControlsEnabled(false);
            Toast.makeText(this, Constants.texts[10], Toast.LENGTH_SHORT).show();
            return;
        }
        setControlsEnabled(true);
        filePath = selectedFilePath;
        duration = player.mediaPlayer.getDuration();//获取时长
        prefs.setLastPlayValue("file_duration", "" + duration);
        binding.seekBar.setMax(duration);
        // This also resets loopEnd to the full length. The A/B block below may narrow it again.
        binding.durationText.setText(AppUtils.formatTime(loopEnd = duration, 1));
        fileNameView.setText(new File(filePath).getName());
        binding.btnPlay.setVisibility(View.VISIBLE);
        binding.btnPause.setVisibility(View.INVISIBLE);
        segmentIndex = 0;
        repeatCount = 1;
        // 加载已保存的分段数据
        segmentList = prefs.loadMarkSegments(filePath);

        if (segmentList == null || segmentList.size() == 0) {
            playlistMode = false;
            binding.markSwitch.setChecked(false);
        }

        double lastSpeed = 1.0;
        String lastSpeedStr = prefs.getConfig("last_speed");
        // A missing, empty or unparsable stored speed leaves the speed at 1.0.
        if (lastSpeedStr != null && lastSpeedStr.length() > 0) {
            try {
                lastSpeed = Double.parseDouble(lastSpeedStr);
            } catch (NumberFormatException ignore) {
                ignore.printStackTrace();
            }
        }
        player.setSpeed((float) lastSpeed);
        player.setPitch(1.0f);
        binding.markStartView.setOnTouchListener(new LongPressTouchListener(new StartMarkerListener(this)));
        binding.markEndView.setOnTouchListener(new LongPressTouchListener(new EndMarkerListener(this)));

        PlayDataManager.PlayStats todayStats = prefs.getDailySnapshot(filePath);
        int total1 = todayStats.todaySeconds;
        int total = todayStats.totalSeconds;
        // The stats are stored in seconds and multiplied by 1000 because formatTime takes
        // milliseconds.
        binding.statsText.setText(Constants.texts[6] + AppUtils.formatTime(total1 * 1000, 0) + Constants.texts[7] + AppUtils.formatTime(total * 1000, 0));

        PlayerNotification.getInstance(getApplicationContext()).updateMarkState(false);
        // 判断文件类型决定显示方式
        if (AppUtils.isAudioFile(selectedFilePath)) {
            binding.videoLayout.setVisibility(View.INVISIBLE);
            binding.markStartView.setVisibility(View.INVISIBLE);
        } else {
            binding.videoLayout.setVisibility(View.VISIBLE);
        }

        boolean hasLyric = false;
        String lyricsPath = AppUtils.replaceExtension(selectedFilePath, "lrc");
        // 尝试加载歌词文件
        File lyricFile = new File(lyricsPath);
        if (lyricFile.exists()) {
            binding.lrcView.loadLrc(lyricFile.getPath());
            lastMediaPath = lyricFile.getPath();
            hasLyric = true;
        }

        // .srt is checked after .lrc, so when both exist the subtitle file is the one left loaded
        // and recorded in lastMediaPath.
        String subFilePath = AppUtils.replaceExtension(selectedFilePath, "srt");
        lyricFile = new File(subFilePath);
        if (lyricFile.exists()) {
            binding.lrcView.loadLrc(lyricFile.getPath());
            lastMediaPath = lyricFile.getPath();
            hasLyric = true;
        }
        if (!hasLyric) {
            binding.lrcView.loadLrc(null);
            lyricState = 0;
        } else {
            lyricState = 1;
        }

        if (sendType != 0) {
            runOnUiThread(new DelayedPlaybackTask(this, 1000));
        }
        int waveLyricState;
        // A saved lyricState of -1, or no saved data, falls back to the state just detected from
        // the files beside the media.
        if (waveExtra == null || (waveLyricState = waveExtra.lyricState) == -1) {
            waveLyricState = lyricState;
        }
        WaveView waveView = binding.waveView;
        // The wave view's lists are emptied first so data from the previous file does not mix with
        // the new load.
        waveView.samples.clear();
        waveView.barHeights.clear();
        waveView.segments.clear();
        waveView.markers.clear();
        waveView.aveSegments.clear();
        binding.waveView.loadWave(filePath, waveLyricState);
        Callback callback = new Callback() {};
        // 后台加载线程
        if (autoDecode) {
            File audioFile = new File(selectedFilePath);
            // This exception leaves openFile before the A/B bounds, segment view and album state
            // are updated.
            if (!audioFile.exists()) {
                throw new RuntimeException(audioFile.getAbsolutePath() + Constants.texts[23]);
            }
            // 在后台线程处理解码
            new Thread(new LoadAudioRunnable(this, audioFile, waveLyricState, callback)).start();
        }

        boolean isABState = binding.abLoopSwitch.isChecked();
        if (isABState) {
            // Saved points are used only when A >= 0 and B > 0. Otherwise the loop covers the
            // whole file, from 0 to duration.
            if (waveExtra != null && waveExtra.loopPointA >= 0 && waveExtra.loopPointB > 0) {
                loopStart = waveExtra.loopPointA;
                loopEnd = waveExtra.loopPointB;
                setRepeatBound(-1, loopStart);
                setRepeatBound(1, loopEnd);
                binding.segmentDurationText.setText("该段时长:" + AppUtils.formatTime(loopEnd - loopStart, 0));
                player.seekToMillis(loopStart);
            } else {
                loopStart = 0;
                loopEnd = duration;
            }
            binding.waveView.setRepeatPosA(loopStart);
            binding.waveView.setRepeatPosB(loopEnd);
        }
        binding.seekBar.setMarker(0, loopStart, "A");
        binding.seekBar.setMarker(1, loopEnd, "B");

        // Segment view needs both a loaded lyric or subtitle file and the switch on. Otherwise the
        // switch is cleared, so it does not stay on for a file without lyrics.
        if (lyricState == 1 && binding.lyricSwitch.isChecked()) {
            // 分段模式
            setSegmentMode(true);
        } else {
            setSegmentMode(false);
            binding.lyricSwitch.setChecked(false);
        }

        View hoverView = ((ActionBarEx) findViewById(R.id.main_abc)).getView(R.id.btn_show_album);
        prefs.setLastPlayValue("last_play_file_from", "" + playSource);
        if (playSource == 2) {
            prefs.setLastPlayValue("last_album_name", "" + albumName);
            prefs.setLastPlayValue("last_play_album_index", "" + albumIndex);
            PlayDataManager albumPrefs = prefs;
            String albumName1 = albumName;
            String currentFile = filePath;
            // 确保专辑数据已加载
            albumPrefs.ensureAlbumsLoaded();
            // 更新专辑数据
            AbstractMap albums = albumPrefs.albums;
            // lastFile is updated and saved only when the album already exists in the loaded map.
            if (albums != null && albums.containsKey(albumName1)) {
                albumPrefs.albums.get(albumName1).lastFile = currentFile;
                // 保存到文件
                albumPrefs.saveAlbums();
            }
            hoverView.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
            if (anim != null) {
                hoverView.startAnimation(anim);
            }
        } else {

            hoverView.clearAnimation();
            hoverView.setVisibility(View.GONE);
        }

        if (lyricState == 0) {
            binding.lyricText.setVisibility(View.INVISIBLE);
        } else {
            int textSize = PlayDataManager.getInstance().getLastPlayInt("last_lyric_text_size", 15);
            binding.lyricText.setTextSize(textSize);
        }

        SegmentSettingMenu popup = breakpointPopup;
        if (popup != null) {
            // -1 clears the popup's selection, because its index referred to the previous file's
            // segments.
            popup.selectedIndex = -1;
        }
    }

    public final void pausePlayback() {
        PlayerController controller = player;
        controller.mediaPlayer.pause();
        controller.state = 4;
        Log.d("12345", "pause");
        binding.btnPlay.setVisibility(View.VISIBLE);
        binding.btnPause.setVisibility(View.INVISIBLE);

        // Passing null drops every pending message and callback on this handler, including what ==
        // 1.
        handler.removeCallbacksAndMessages(null);
        PlayerNotification.getInstance(this).updatePlayback(false, filePath);
        if (fileReceiver != null) {
            PlayerService.PlayerBinder binder = playerBinder;
            // The stop flag is set before the interrupt, so the service thread sees it when it
            // wakes.
            binder.isPlaying = false;
            if (!binder.thread.isInterrupted()) {
                binder.thread.interrupt();
            }
            // The connection fields are not cleared here, so a later pause can unbind again. The
            // exception from unbinding a connection that is not bound is caught and logged.
            try {
                unbindService(fileReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mediaCallback != null) {
            RepeatService.RepeatServiceBinder binder = repeatBinder;
            binder.stopped = true;
            if (!binder.thread.isInterrupted()) {
                binder.thread.interrupt();
            }
            try {
                unbindService(mediaCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public final WaveView.ABPair playCurrentSegment() {
        abEnabled = true;
        abMode = true;
        int allSegTime = binding.waveView.getAllSegTime();
        binding.segmentDurationText.setText("总段时长:" + AppUtils.formatTime(allSegTime, 0));
        binding.segmentIndexText.setText("" + (segmentIndex + 1) + " / " + binding.waveView.getABSize());
        binding.segmentRecyclerView.scrollToPosition(segmentIndex + 1);

        if (mainHandler != null)
            mainHandler.setSelectedIndex(segmentIndex);
        // 通知通知栏更新

        Intent playIntent = new Intent("play_segment_index");
        playIntent.putExtra("extra_play_segment_index", segmentIndex);
        sendBroadcast(playIntent);

        int groupSize = abStep;
        WaveView.ABPair abPair;
        // Example: segmentIndex 2 and abStep 3 with four segments gives an end index of 4, clamped
        // to 3. The range then runs from the start of segment 2 to the end of segment 3.
        if (groupSize > 1) {
            // 把从当前段起的多段合并为一个播放范围
            WaveView view = binding.waveView;
            int startIndex = segmentIndex;
            if (view.segments.size() > startIndex && groupSize > 0) {
                int end = groupSize + startIndex - 1;
                if (end >= view.segments.size()) end = view.segments.size() - 1;
                view.loopStart = view.segments.get(startIndex).start;
                view.loopEnd = view.segments.get(end).end;
                abPair = new WaveView.ABPair(view.loopStart, view.loopEnd);
            } else {
                abPair = null;
            }
        } else {
            abPair = binding.waveView.getABPair(segmentIndex);
        }
        if (abPair != null) {
            this.setRepeatBound(-1, abPair.start);
            this.setRepeatBound(1, abPair.end);
            // The label is placed at the midpoint, e.g. 2000 ms for a range of 1000 to 3000.
            updateSegmentLabel((abPair.start + abPair.end) / 2, 0);
        } else {
            abPair = new WaveView.ABPair(0, duration);
        }
        return abPair;
    }

    /**
     * 设置首段或尾段时间指针的位置，flag 为 0 时清除两个指针
     *
     * @param flag     -1 首段，1 尾段，0 清除
     * @param position 位置，-1 表示当前播放位置
     */
    public final void setRepeatBound(int flag, int position) {

        // Positions are clamped to 0..duration. For example, 70000 with a duration of 60000
        // becomes 60000. Flag 0 ignores position.
        if (flag != 0) {
            // 如果位置为 -1，则使用当前播放位置
            if (position == -1) {
                position = player.getPosition();
            }
            if (position < 0) {
                position = 0;
            } else if (position > duration) {
                position = duration;
            }
        }

        if (flag == -1) { // 左指针，首段
            loopStart = position;
            abEnabled = true;
            binding.seekBar.setMarker(0, position, "A");
            binding.waveView.setRepeatPosA(loopStart);
        } else if (flag == 1) { // 右指针，尾段
            loopEnd = position;
            abEnabled = true;
            binding.seekBar.setMarker(1, position, "B");
            binding.waveView.setRepeatPosB(loopEnd);
        } else if (flag == 0) { // 清除两个指针
            loopStart = 0;
            loopEnd = duration;
            binding.waveView.setRepeatPosA(0);
            binding.waveView.setRepeatPosB(loopEnd);
            binding.seekBar.setMarker(0, loopStart, "A");
            binding.seekBar.setMarker(1, loopEnd, "B");
        }

        // In segment mode every bound change is stored for the current filePath, so filePath must
        // already name the open file.
        if (playMode == 2) {
            // 更新段时长显示并保存
            binding.segmentDurationText.setText("该段时长:" + AppUtils.formatTime(loopEnd - loopStart, 0));
            String filePath = this.filePath;
            PlayDataManager.WaveExtra waveExtra = new PlayDataManager.WaveExtra();
            waveExtra.loopPointA = loopStart;
            waveExtra.loopPointB = loopEnd;
            prefs.saveWaveExtra(filePath, waveExtra);
        }

    }
}
