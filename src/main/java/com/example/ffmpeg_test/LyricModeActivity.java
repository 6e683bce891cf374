/*
 * Shows the subtitle lines of a media file as a numbered list and follows playback. onCreate
 * parses subtitles from the file_path extra and adds one row per line with its start and end time.
 * It also registers SegmentReceiver and highlights the segment given by the intent. The receiver
 * then moves the highlight on segment-index broadcasts and shows repeat counts on repeat-count
 * broadcasts. currentSegment is shared between onCreate and the receiver.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import com.example.ffmpeg_test.LyricContentAdapter.LyricItem;
import com.example.ffmpeg_test.Util.LyricParser;
import com.example.ffmpeg_test.Util.Lyrics;
import app.listeners.LyricModeCloseListener;
import app.listeners.LyricNextClickListener;
import app.listeners.LyricPrevClickListener;
import app.player.AppUtils;

import java.io.File;

import per.goweii.actionbarex.ActionBarEx;

public class LyricModeActivity extends BaseActivity {

    public RecyclerView lyricList;
    public TextView repeatCountText;
    public SegmentReceiver segmentReceiver;
    /**
     * The application context is used for the adapter, the layout manager and the toast.
     */
    public Context appContext;
    public LyricContentAdapter lyricAdapter;
    /**
     * Zero-based index of the highlighted subtitle row.
     */
    public int currentSegment = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyric_mode);
        appContext = this.getApplicationContext();

        RecyclerView view = findViewById(R.id.rv_lyric_content);
        lyricAdapter = new LyricContentAdapter(appContext);
        lyricList = view;
        lyricList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        view.setAdapter(lyricAdapter);

        Intent intent = getIntent();
        String path = intent.getStringExtra("file_path");
        ActionBarEx bar = (ActionBarEx) findViewById(R.id.lyric_mode_content_abc);
        // The file_path extra must be present; new File(null) throws NullPointerException.
        File f = new File(path);
        if (f.exists())
            ((TextView) bar.getView(R.id.abc_common_title)).setText("字幕模式: " + new File(path).getName());
        else
            ((TextView) bar.getView(R.id.abc_common_title)).setText("字幕模式");
        View menuBtn = bar.getView(R.id.btn_menu_more);
        menuBtn.setOnClickListener(new LyricZoomMenuClickListener(this));

        menuBtn = bar.getView(R.id.btn_menu_quit);
        menuBtn.setOnClickListener(new LyricModeCloseListener(this));
        repeatCountText = (TextView) findViewById(R.id.tv_lyric_seg_repeat_cnt);

        Button segBtn = (Button) findViewById(R.id.btn_prev_seg);
        Button btn2 = (Button) findViewById(R.id.btn_next_seg);
        segBtn.setOnClickListener(new LyricPrevClickListener(this));
        btn2.setOnClickListener(new LyricNextClickListener(this));
        lyricAdapter.listener = new LyricSeekListener(this);

        LyricParser.LyricResult subtitleResult = LyricParser.parse(getIntent().getStringExtra("file_path"));
        // When no subtitles are found, finish is called but onCreate keeps going, so the receiver
        // is still registered and is released in onDestroy.
        if (subtitleResult == null) {
            Toast.makeText(appContext, "没有找到字幕", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            for (int i = 0; i < subtitleResult.lines.size(); i++) {
                Lyrics.LyricLine line = (Lyrics.LyricLine) subtitleResult.lines.get(i);
                LyricItem item = new LyricItem(line.text);
                // Rows are numbered from 1: the third line reads "3.  " followed by its start and
                // end times formatted with mode 1.
                item.subtitle = (1+i) + ".  "
                        + AppUtils.formatTime(line.startTime, 1)
                        + "-"
                        + AppUtils.formatTime(line.endTime, 1);
                lyricAdapter.items.add(item);
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("play_segment_index");
        intentFilter.addAction("play_segment_repeat_cnt");
        segmentReceiver = new SegmentReceiver();
        registerReceiver(segmentReceiver, intentFilter);

        // Defaults to segment 0 when the extra is missing.
        currentSegment = getIntent().getIntExtra("extra_play_segment_index", 0);
        // Scrolls to the row after the selected one, so segment 5 targets position 6, which brings
        // the following row into view as well.
        lyricList.scrollToPosition(currentSegment + 1);
        lyricAdapter.setSelectedPosition(currentSegment);
    }

    /**
     * Handles both registered actions. A segment index updates currentSegment, scrolls and
     * highlights the row. A repeat count sets the text shown next to the segment buttons.
     */
    public final class SegmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("play_segment_index")) {
                currentSegment = intent.getIntExtra("extra_play_segment_index", 0);
                lyricList.scrollToPosition(currentSegment + 1);
                lyricAdapter.setSelectedPosition(currentSegment);
            } else if (action.equals("play_segment_repeat_cnt")) {
                String cnt = intent.getStringExtra("extra_play_segment_cnt");
                repeatCountText.setText(cnt);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if onCreate stopped before registering the receiver.
        if (segmentReceiver != null) {
            unregisterReceiver(segmentReceiver);
        }
    }
}
