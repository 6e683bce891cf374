package com.example.ffmpeg_test;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.Toast;
import base.BaseActivity;
import databinding.ActivityMainBinding;
import java.util.ArrayList;
import app.player.AppUtils;
import app.player.PlayDataManager;
import app.popup.ActivityViews;
import app.popup.BaseMenuPopup;
import app.popup.ChangeWaveClickListener;
import app.popup.InitWaveClickListener;
import app.popup.LibraryMenu;
import app.popup.SegmentSettingMenu;
import widget.FileListAdapter;
import app.listeners.TimelineView;

/**
 * Activity state lives in public fields so the inner listener classes and other callers can read
 * and change it directly.
 */
public class MainActivity extends BaseActivity {

    /**
     * The A/B step buttons keep 0 <= loopStart <= loopEnd <= duration; a step that would break
     * this is ignored, not clamped.
     */
    public int loopStart = 0, loopEnd = 0;

    public SegmentSettingMenu breakpointPopup = null;

    public ActivityViews playerView = null;

    public LyricContentAdapter mainHandler ;
    public ActivityMainBinding binding;

    /**
     * Used as the wave view's zoom factor, kept within 0.2 to 3 by ZoomClickListener.
     */
    public float playbackSpeed = 1.0f;

    public String filePath;
    public String albumName;
    public PlayDataManager prefs = null;

    public String lastMediaPath;

    public FileListAdapter fileListAdapter;

    public LibraryMenu controlsHolder;

    public FileListFragment headsetReceiver;
    public PlayControlReceiver playControlReceiver;

    public AudioPlayer player = null;
    public int duration = 0;
    public boolean abEnabled = true;
    public boolean busy = false;
    public int segmentIndex = 0;
    public int repeatTimes = 1;
    public int playMode = 2;
    public int repeatCount = 0;
    public int speedIndex = 1;
    public int lyricState = 0;
    public boolean lyricHidden = false;

    public boolean landscapeOpened = false;

    public final class LyricModeSwitchListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (checkTrialExpired(MainActivity.this)) {
                // Undo the toggle the user just made
                Switch lyricSwitch = binding.switchLyricMode;
                lyricSwitch.setChecked(!lyricSwitch.isChecked());
                return;
            }
            if (v.getId() == R.id.switchLyricMode) {
                // A lyric-mode switch with no lyric is turned straight back off, so the switch
                // never shows checked while lyricState is 0.
                if (lyricState == 0 && binding.switchLyricMode.isChecked()) {
                    Toast.makeText(MainActivity.this, "没有找到字幕", Toast.LENGTH_SHORT).show();
                    binding.switchLyricMode.setChecked(false);
                } else {
                    setSegmentMode(binding.switchLyricMode.isChecked());
                }
            }
        }
    }

    /**
     * Runs on the main looper so the handled work can touch views; any message other than what ==
     * 1 is ignored.
     */
    public static final class MainHandler extends  Handler{
        public MainActivity activity;
        public MainHandler(MainActivity a) {
            super(Looper.getMainLooper());
            activity = a;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                AppUtils.handleMainMessage();
            }
        }
    }
    public final class ZoomClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_zoom_in) {
                // Steps are 0.2 and float sums drift, so the limit checks compare against 3 and
                // 0.2 rather than an exact step count.
                playbackSpeed += 0.2f;
                // When a step crosses a limit the factor is clamped and the method returns before
                // the wave view is rescaled.
                if (playbackSpeed > 3) {
                    playbackSpeed = 3;
                    return;
                }
            } else if (id == R.id.btn_zoom_out) {
                playbackSpeed -= 0.2f;
                if (playbackSpeed < 0.2) {
                    playbackSpeed = (float) 0.2;
                    return;
                }
            }
            TimelineView waveView = binding.waveView;
            // The factor scales the base time per pixel and is truncated to long; for example, a
            // base of 100 at 1.4 gives 140.
            waveView.setPxTime((long) (waveView.getBasePxTime() * playbackSpeed));
            binding.waveView.postInvalidate();
        }
    }

    public final class BreakpointClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Built once and reused, so selectedMode carries over between openings.
            if (breakpointPopup == null) {
                SegmentSettingMenu.Callback callback = new SegmentSettingMenu.Callback() {};
                breakpointPopup = new SegmentSettingMenu(MainActivity.this, callback);
            }
            // The file's saved mode wins, then the popup's last mode, then whether a lyric exists
            PlayDataManager.FileRecord record = prefs.getFileRecord(filePath);
            int mode;
            // -1 means no mode saved; the assignment inside the condition takes the file's mode
            // when one exists.
            if (record == null || (mode = record.breakpointMode) == -1) {
                mode = breakpointPopup.selectedMode;
                if (mode == -1) {
                    mode = lyricState;
                    // The lyric-derived choice is stored so later openings for files without a
                    // saved mode keep it.
                    breakpointPopup.selectedMode = mode;
                }
            }
            // Mode 0 ticks item 1; any other value ticks item 2.
            if (mode == 0) {
                breakpointPopup.setItemText(1, "智能自动断点 √");
                breakpointPopup.setItemText(2, "字幕生成断点");
            } else {
                breakpointPopup.setItemText(1, "智能自动断点");
                breakpointPopup.setItemText(2, "字幕生成断点 √ ");
            }
            // Each item gets 45.5dp of height; three items give 136.5dp.
            breakpointPopup.setSizeDp(200.0f, breakpointPopup.items.size() * 45.5f);
            breakpointPopup.showAsDropDown(v);
        }
    }

    public final class ToolbarClickListener implements View.OnClickListener{
        public final void onClick(View v){
            if (v.getId() == R.id.btn_setting_wave) {
                // Built once; the zoom and wave buttons get their listeners only on this first
                // creation.
                if(null==playerView) {
                    playerView = new ActivityViews(MainActivity.this);
                    View waveViewLayout = playerView.contentView;
                    View.OnClickListener zoomClickListener = new ZoomClickListener();
                    final View zoomInButton = waveViewLayout.findViewById(R.id.btn_zoom_in);
                    final View zoomOutButton = waveViewLayout.findViewById(R.id.btn_zoom_out);
                    zoomInButton.setOnClickListener(zoomClickListener);
                    zoomOutButton.setOnClickListener(zoomClickListener);
                    ActivityViews.WaveChangeListener waveChangeListener = new ActivityViews.WaveChangeListener() {
                        @Override
                        public final void onWaveChanged(int stage) {
                            WaveView waveView2 = binding.waveView;
                            boolean z = true;
                            // Stage 0 shows the initial wave; any other stage shows the changed
                            // one.
                            if (stage != 0) {
                                z = false;
                            }
                            waveView2.showInitWave = z;
                            binding.waveView.postInvalidate();
                        }
                    };
                    ((Button) playerView.contentView.findViewById(R.id.btn_show_init_wave))
                            .setOnClickListener(new InitWaveClickListener(waveChangeListener));
                    ((Button) playerView.contentView.findViewById(R.id.btn_show_change_wave))
                            .setOnClickListener(new ChangeWaveClickListener(waveChangeListener));
                }
                playerView.setSizeDp(ViewGroup.LayoutParams.MATCH_PARENT, 320.0f);
                playerView.showAtLocation(playerView.activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The alpha is written to the activity's window, dimming it while the panel is
                // shown.
                playerView.layoutParams.alpha = 0.8f;
                playerView.activity.getWindow().setAttributes(playerView.layoutParams);

            }
            else if (v.getId() == R.id.btn_video_setting) {
                // Rebuilt on every press so its entries match the current file type and lyric
                // state.
                final BaseMenuPopup menu= new BaseMenuPopup(MainActivity.this,null);
                ArrayList<MenuAdapter.MenuItem> arrayList=new ArrayList<>();
                if(AppUtils.isVideoFile(filePath)) {
                    arrayList.add(new MenuAdapter.MenuItem("显示(隐藏)视频","show_hide_video", R.mipmap.hide_view));
                    arrayList.add(new MenuAdapter.MenuItem("显示(隐藏)遮挡","lyric_mask", R.mipmap.icon_eye));
                }
                if(lyricState==1) {
                    arrayList.add(new MenuAdapter.MenuItem("字幕开(关)", "lyric_on_off", R.mipmap.icon_lyric));
                    arrayList.add(new MenuAdapter.MenuItem("字幕大 长按复原","zoom_out_lyric", R.mipmap.icon_add));
                    arrayList.add(new MenuAdapter.MenuItem("字幕小 长按复原","zoom_in_lyric", R.mipmap.no_ab_repeat));
                    arrayList.add(new MenuAdapter.MenuItem("切换字幕字符集", "lyric_charset", R.mipmap.icon_charactor));
                }
                arrayList.add(new MenuAdapter.MenuItem("显示(隐藏)波形","show_hide_wave", R.mipmap.icon_wave));
                if(AppUtils.isVideoFile(filePath)){
                    arrayList.add(new MenuAdapter.MenuItem("全屏显示","landscape", R.mipmap.icon_expand));
                }
                menu.callback = new BaseMenuPopup.Callback() {

                    @Override
                    public final void onItemLongClick(int index) {
                        MenuAdapter.MenuItem item=menu.getItem(index);
                        // A missing item yields an empty action, which matches no branch, so the
                        // menu just closes.
                        String action= item!=null?item.action:"";

                        // Long press restores the default lyric size
                        if(action=="zoom_out_lyric"){
                            // Both size entries restore the same defaults on long press: 15sp
                            // text, 40dp height and size offset 0.
                            binding.lyricText.setTextSize(15);
                            ViewGroup.MarginLayoutParams lyrParams = (ViewGroup.MarginLayoutParams) binding.lyricText.getLayoutParams();
                            lyrParams.height = AppUtils.dpToPx(getApplicationContext(),40.0f);
                            binding.lyricText.setLayoutParams(lyrParams);
                            if (mainHandler != null)
                                mainHandler.adjustTextSize(0);
                        }
                        else if(action=="zoom_in_lyric") {
                            binding.lyricText.setTextSize(15);
                            ViewGroup.MarginLayoutParams lyrParams = (ViewGroup.MarginLayoutParams) binding.lyricText.getLayoutParams();
                            lyrParams.height = AppUtils.dpToPx(getApplicationContext(),40.0f);
                            binding.lyricText.setLayoutParams(lyrParams);
                            if (mainHandler != null)
                                mainHandler.adjustTextSize(0);
                        }
                        menu.dismiss();
                    }
                    @Override
                    public final void onItemClick(int index) {
                        MenuAdapter.MenuItem item=menu.getItem(index);
                        String action= item!=null?item.action:"";
                        if(action=="show_hide_wave") {
                            int visibility = binding.waveView.getVisibility();
                            // Toggles between GONE and VISIBLE; an INVISIBLE wave becomes GONE.
                            visibility=visibility==View.GONE?View.VISIBLE:View.GONE;
                            binding.waveView.setVisibility(visibility);
                        }
                        else  if(action=="show_hide_video") {
                            SurfaceView videoview = binding.surfaceView;
                            if(AppUtils.isVideoFile(filePath)){
                                int visibility = videoview.getVisibility();
                                // Uses INVISIBLE rather than GONE, so the video keeps its layout
                                // space while hidden.
                                visibility=visibility==View.VISIBLE?View.INVISIBLE:View.VISIBLE;
                                videoview.setVisibility(visibility);
                            }
                        }
                        else if(action=="lyric_mask") {
                            int visibility = binding.lyricMask.getVisibility();
                            if(AppUtils.isVideoFile(filePath)){
                                visibility=visibility==View.VISIBLE?View.INVISIBLE:View.VISIBLE;
                                binding.lyricMask.setVisibility(visibility);
                            }
                        }
                        else if(action=="landscape") {
                            // The menu is closed before the landscape activity starts so it is not
                            // left showing behind it.
                            menu.dismiss();
                            final Intent intent = new Intent();
                            intent.putExtra("LyricExist",lyricState);
                            intent.putExtra("file_path",filePath);
                            intent.setClass(MainActivity.this, MainLandActivity.class);
                            MainActivity.this.startActivity(intent);
                            landscapeOpened=true;

                        }  else if(action=="lyric_charset") {
                            String encoding = prefs.getLastPlayString("last_lyric_charset");
                            // A missing or empty setting counts as utf-8, so the first press
                            // switches to gbk; any value other than exactly "utf-8" switches to
                            // utf-8.
                            encoding = encoding != null && encoding.length()>0 ? encoding : "utf-8";
                            if(encoding.compareTo("utf-8")==0)
                                encoding="gbk";
                            else
                                encoding="utf-8";
                            prefs.setLastPlayValue("last_lyric_charset",encoding);
                            // After the charset changes, the visible segment list and the lyric
                            // list are rebuilt so they are read with the new charset.
                            if (binding.lyricModeLayout.getVisibility()== View.VISIBLE) {
                                setSegmentMode(true);
                            }
                            if (lastMediaPath != null && lastMediaPath.length() > 0)
                                binding.lyricListView.loadLyric(lastMediaPath);
                        }
                        else if(action=="lyric_on_off") {
                            if (lyricState== 1) {
                                lyricHidden=!lyricHidden;
                                if(lyricHidden)
                                    binding.lyricText.setVisibility(View.INVISIBLE);
                            }
                            else
                                Toast.makeText(MainActivity.this, "没有字幕文件", Toast.LENGTH_SHORT).show();
                        }
                        else if(action=="zoom_out_lyric") {
                            // Enlarges by 1sp and grows the view by 5dp; from the defaults, 15sp
                            // and 40dp become 16sp and 45dp.
                            float fontSizePX = binding.lyricText.getTextSize();
                            float fontSizeSP = AppUtils.pxToSp(getApplicationContext(),fontSizePX);
                            binding.lyricText.setTextSize(fontSizeSP+ 1);
                            ViewGroup.MarginLayoutParams lyrParams = (ViewGroup.MarginLayoutParams) binding.lyricText.getLayoutParams();
                            lyrParams.height += AppUtils.dpToPx(getApplicationContext(),5.0f);
                            binding.lyricText.setLayoutParams(lyrParams);
                            if (mainHandler != null)
                                mainHandler.adjustTextSize(+1);
                        }
                        else if(action=="zoom_in_lyric") {
                            // Shrinks by 1sp but leaves the view height unchanged.
                            float fontSizePX = binding.lyricText.getTextSize();
                            float fontSizeSP = AppUtils.pxToSp(getApplicationContext(),fontSizePX);
                            binding.lyricText.setTextSize((fontSizeSP - 1));
                            if (mainHandler != null)
                                mainHandler.adjustTextSize(-1);
                        }
                        menu.dismiss();
                    }
                };
                menu.setItems(arrayList);

                // Menu is 180dp wide with 45.5dp per entry; an audio file with lyrics has 5
                // entries, giving 227.5dp.
                menu.setSizeDp(180f,arrayList.size()*45.5f);
                menu.showAsDropDown(v);
            }
            else  if(v.getId() == R.id.btn_lyric_expand){
                Intent intent=new Intent();
                intent.setClass(MainActivity.this, LyricModeActivity.class);
                intent.putExtra("file_path", filePath);
                // The current segment index is passed so the lyric screen opens at the same
                // segment.
                intent.putExtra("extra_play_segment_index", segmentIndex);
                startActivity(intent);
            }
        }
   }
    public final class ABButtonListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (checkTrialExpired(MainActivity.this)) {
                return;
            }
            int id = v.getId();
            if (id == R.id.btn_A) {
                // The first argument picks the bound: -1 for A, 1 for B.
                setRepeatBound(-1, -1);
            } else if (id == R.id.btn_B) {
                setRepeatBound(1, -1);
            }
        }
    }
    public final class InfoClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Repeat info only refreshes the display and skips the trial check; speed info checks
            // the trial, then adjusts; other views do nothing.
            if (v.getId() == R.id.textRepeatInfo) {
            } else if (v.getId() != R.id.textSpeedInfo) {
                return;
            } else {
                if (checkTrialExpired(MainActivity.this)) {
                    return;
                }
                adjustSpeed(MainActivity.this, -1, 1);
            }
            refreshProgressUi(MainActivity.this);
        }
    }

    public final class AbRepeatListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (checkTrialExpired(MainActivity.this)) {
                return;
            }
            int id = v.getId();
            // Blink play is handled before the abEnabled check, so it works even when A/B stepping
            // is off.
            if (id == R.id.btn_blink_play) {
                // Loop two seconds around the current position
                int abRepeatMode = 3;
                playMode = abRepeatMode;
                int pos = player.getPosition();
                // The window is 2000 either side of the position, clamped to the track; at
                // position 1500 with duration 3000 it spans 0 to 3000.
                loopStart = pos - 2000;
                loopEnd = pos + 2000;
                if (loopStart < 0) {
                    loopStart = 0;
                }
                if (loopEnd > duration) {
                    loopEnd = duration;
                }
                // A is set before B.
                setRepeatBound(-1, loopStart);
                setRepeatBound(1, loopEnd);
                ((Button) v).setTextColor(Color.YELLOW);
                return;
            } else if (!abEnabled) {
                return;
            }
            int ab_step = prefs.getConfigInt("ab_step",0);
            // A missing or non-positive step setting falls back to 500.
            if (ab_step <= 0) {
                ab_step = 500;
            }
            if (id == R.id.btn_ALeft) {
                // With loopStart at 300 and a step of 500, moving A left is ignored rather than
                // clamped to 0.
                if (loopStart - ab_step >= 0) {
                    setRepeatBound(-1, loopStart - ab_step);
                }
            } else if (id == R.id.btn_ARight) {
                if (loopStart + ab_step <= loopEnd) {
                    setRepeatBound(-1, loopStart + ab_step);
                }
            } else if (id == R.id.btn_BLeft) {
                // B may meet A but not pass it; likewise A moving right stops at B.
                if (loopEnd - ab_step >= loopStart) {
                    setRepeatBound(1, loopEnd - ab_step);
                }
            } else if (id == R.id.btn_BRight && loopEnd + ab_step <= duration) {
                setRepeatBound(1, loopEnd + ab_step);
            }

        }
    }

}
