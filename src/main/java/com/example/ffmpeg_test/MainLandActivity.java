/*
 * Runs the landscape playback screen for the file named by the "file_path" extra. onCreate builds
 * the controls and attaches click and touch listeners, most of which get this activity and read or
 * write its public fields. It sizes the seek bar from the stored duration and then calls
 * setupVideoView, which attaches the surface callback and the player callback. Two broadcast
 * receivers drive later updates: "FileListAction" runs setupVideoView again, and
 * "ShowMediaInfoAction" pushes progress and lyric text into the views. onDestroy unregisters both
 * receivers and drops anything still queued on handler.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import app.listeners.ModeClickListener;
import app.listeners.PlayPauseClickListener;
import app.listeners.SeekClickListener;
import app.listeners.MultiActionClickListener;
import app.listeners.DragMarginListener;
import app.listeners.SeekBarProgressListener;
import app.listeners.SeekOverlayListener;
import app.player.AppUtils;
import app.player.LongPressTouchListener;
import app.player.PlayDataManager;

public class MainLandActivity extends Activity {
    public TextView lyricStripView;
    /**
     * Taken from the "LyricExist" extra. 0, which is also the value when the extra is absent,
     * hides the lyric strip and its switch.
     */
    public int lyricExists = 0;
    public String filePath;
    public SeekBar seekBar;
    public TextView startTimeView;
    public SurfaceView videoView;
    public View videoFrame;
    /**
     * While true, MediaInfoReceiver leaves the lyric strip's text and visibility as they are.
     */
    public boolean lyricLocked = false;
    public int pendingSeek = 0;
    /**
     * Made with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. onDestroy empties its queue.
     */
    public Handler handler = new Handler();
    public long startTime = 0;

    public static final int defaultIndex = 0;

    /**
     * Kept as fields so onDestroy can unregister exactly the instances registered in onCreate.
     */
    public FileListReceiver fileListReceiver;
    public MediaInfoReceiver mediaInfoReceiver;

    /** Called when the activity is first created */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_landscape);

        // receive params
        Intent intent = getIntent();
        lyricExists = intent.getIntExtra("LyricExist",0);
        filePath = intent.getStringExtra("file_path");
        
    	TextView nameView = (TextView)findViewById(R.id.landscape_file_name);
	    if (nameView != null) {
		    // Only the last path segment is shown: "/sdcard/a/b.mp4" is displayed as "b.mp4".
		    File path = new File(filePath);
		    nameView.setText(path.getName());
        }

        View quitView = findViewById(R.id.btn_quit_landscape);
        if (quitView != null)
            quitView.setOnClickListener(new ModeClickListener(this, 1));

        //获取控件
        ImageButton playButton = (ImageButton)findViewById(R.id.btn_play);
        // Both buttons share one listener class and get both views, with 0 for the play button and
        // 1 for the pause button.
        ImageButton pauseButton = (ImageButton)findViewById(R.id.btn_pause);
        if (playButton != null)
            playButton.setOnClickListener(new PlayPauseClickListener(this, playButton, pauseButton, 0));
        if (pauseButton != null)
            pauseButton.setOnClickListener(new PlayPauseClickListener(this, playButton, pauseButton, 1));

        // This toast view is shared by both seek buttons and by the overlay listener on the video
        // frame.
        TextView maskSeekView = (TextView) findViewById(R.id.ctrMaskViewToast);
        View seekBackView = findViewById(R.id.btn_seekBack);
        if (seekBackView != null)
            seekBackView.setOnClickListener(new SeekClickListener(this, maskSeekView, 0));
        View seekForwardView = findViewById(R.id.btn_seekForward);
        if (seekForwardView != null)
            seekForwardView.setOnClickListener(new SeekClickListener(this, maskSeekView, 1));
        
        //获取控件
        View lyricSwitchView = findViewById(R.id.btn_landscape_lyric_switch);
        lyricStripView = (TextView)findViewById(R.id.lyricStripView);
        // we should hide lyrics components if no lyric assigned
        if (lyricExists == 0) {
			// INVISIBLE hides the views but keeps their layout space, so the controls around them
			// do not move.
			lyricStripView.setVisibility(View.INVISIBLE);
			lyricSwitchView.setVisibility(View.INVISIBLE);
        }
        if (lyricSwitchView != null)
        	lyricSwitchView.setOnClickListener(new MultiActionClickListener(this, lyricSwitchView, 0));
        
        TextView lyricCoverView = (TextView)findViewById(R.id.lyricMaskView);
        View lyricMaskSwitchView = findViewById(R.id.btn_landscape_lyric_cover);
        if (lyricMaskSwitchView != null)
        	lyricMaskSwitchView.setOnClickListener(new ModeClickListener(lyricCoverView, 2));
        
        lyricCoverView.setOnTouchListener(new LongPressTouchListener(new DragMarginListener(lyricCoverView)));

        startTimeView = (TextView)findViewById(R.id.textTimeStart);
        // One stored duration serves as both the total-time label and the seek bar maximum.
        // Progress values from the media broadcast therefore use the same scale.
        int totalTime = PlayDataManager.getInstance().getLastPlayInt("file_duration", 0);
        TextView endTimeView = (TextView)findViewById(R.id.textTimeTotal);
        String sTotalTime=AppUtils.formatTime(totalTime,1);
        endTimeView.setText(sTotalTime);
    	
        seekBar = (SeekBar)findViewById(R.id.seekBar);
	    seekBar.setMax(totalTime);
	    seekBar.setOnSeekBarChangeListener(new SeekBarProgressListener());

        View controlPanel = findViewById(R.id.landscape_panel_control);
        View seekPanel = findViewById(R.id.landscape_panel_seek);
        videoView = (SurfaceView)findViewById(R.id.videoView);
        videoFrame = findViewById(R.id.videoViewFrame);
        // Touches on the frame go through LongPressTouchListener, which wraps a
        // SeekOverlayListener holding the toast and both panels.
        videoFrame.setOnTouchListener(new LongPressTouchListener(new SeekOverlayListener(this, maskSeekView, controlPanel, seekPanel)));

        // Must run after videoView and videoFrame are assigned, because setupVideoView and its
        // size callback dereference them.
        setupVideoView();

	    IntentFilter filter = new IntentFilter();
	    filter.addAction("FileListAction");
	    fileListReceiver = new FileListReceiver();
	    registerReceiver(fileListReceiver, filter);

	    IntentFilter filter2 = new IntentFilter();
	    filter2.addAction("ShowMediaInfoAction");
	    mediaInfoReceiver = new MediaInfoReceiver();
	    registerReceiver(mediaInfoReceiver, filter2);

	    // keep screen on
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    public final void setupVideoView() {
	    videoView.setVisibility(View.GONE);
	    videoView.setVisibility(View.VISIBLE);
	    // Once the surface exists, VideoSurfaceCallback hands the holder to the shared player.
	    videoView.getHolder().addCallback(new VideoSurfaceCallback());

		PlayerController.PlayerCallback playerCallback = new PlayerController.PlayerCallback() {
			@Override
			public void onPrepared() {
			}

			@Override
			public void onCompletion() {
				Log.d("12345", "onCompletion in landscape: ");
			}

			@Override
			public void onError(int what, int extra) {
				Log.d("12345", "media onError in landscape:" + what+"  "+extra);
			}

			@Override
			public void onVideoSizeChanged(int width, int height) {
				Log.d("12345", "onVideoSizeChanged in landscape: "+width+" "+height);
				// Example: a 1280x720 video in a frame 1080 high gives 1280*1080/720 = 1920 wide
				// and 1080 high.
				float realWidth = width*1.0f;
				float realHeight = height*1.0f;
				// The frame height is read at the moment of the callback, so it reflects the
				// frame's current layout.
				float realFrameHeight = videoFrame.getHeight()*1.0f;

				// fit the video to the frame height, keeping its aspect ratio
				int changedWidth = (int)(realWidth * realFrameHeight / realHeight);
				int changedHeight = (int)realFrameHeight;

				ViewGroup.LayoutParams videoParam = videoView.getLayoutParams();
				videoParam.width = changedWidth;
				videoParam.height = changedHeight;

				videoView.setLayoutParams(videoParam);
			}
		};
		// Hands the callback to the PlayerController singleton, so player events reach this
		// screen.
		PlayerController.getInstance().setListeners(playerCallback);
    }
    
    @Override
  	public final void onDestroy() {
      	super.onDestroy();
      	// Null checks keep unregisterReceiver from being called with a receiver that was never
      	// created.
      	if (fileListReceiver != null) {
      		unregisterReceiver(fileListReceiver);
      	}
        if (mediaInfoReceiver != null) {
            unregisterReceiver(mediaInfoReceiver);
        }
      	// remove all queued changes to view
      	handler.removeCallbacksAndMessages(null);
  	}
       
    @Override
	public final void onResume() {
        super.onResume();
	}    
    
    public final class FileListReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter already limits delivery to this action; the check repeats it.
			if (action.equals("FileListAction")) {
				MainLandActivity.this.setupVideoView();
			}
		}
	}

    public final class MediaInfoReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ShowMediaInfoAction")) {
                // Media Play status changed
                int currentPosition = intent.getIntExtra("media_progress", 0);
                // A position of 0 or less, including a broadcast without "media_progress", leaves
                // the seek bar and the time label unchanged. Such a broadcast only affects the
                // lyrics.
                if (currentPosition > 0) {
                    seekBar.setProgress(currentPosition);
                    startTimeView.setText(AppUtils.formatTime(currentPosition, 1));
                }
                if (!lyricLocked) {
                    String lyrics = intent.getStringExtra("media_lyric");
                    // A missing or empty lyric hides the strip instead of clearing its text.
                    if (lyrics != null && lyrics.length() > 0) {
                        if (lyricStripView != null) {
                            lyricStripView.setVisibility(View.VISIBLE);
                            lyricStripView.setText(lyrics);
                        }
                    } else if (lyricStripView != null) {
                        lyricStripView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

}
