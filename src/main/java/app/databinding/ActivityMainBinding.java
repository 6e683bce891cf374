/*
 * Holds direct references to the views of the main screen, so code can reach them without repeated
 * lookups. Most views arrive through the constructor in one long positional list. The sixteen
 * fields from switchLock to segmentControlLayout are instead found by id under root inside the
 * constructor. Every field is final and set once, so one binding describes one inflated layout,
 * and a new layout needs a new binding.
 */
package app.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.example.ffmpeg_test.WaveView;

/**
 * The views of activity_main that MainActivity and its listeners use.
 */
public final class ActivityMainBinding {
    /**
     * Top container of the layout. It is also the search root for the id lookups in the
     * constructor, so those views must be its descendants or they come back null.
     */
    public final ConstraintLayout root;
    public final ConstraintLayout areaAutoPlay;
    public final ConstraintLayout areaAutoPlay2;
    public final LinearLayout areaCommonPlay;
    /**
     * Buttons and ImageButtons sit next to each other with identical types across many parameters,
     * so the compiler cannot catch two swapped arguments. The order at the call site must match
     * the constructor exactly.
     */
    public final Button btnA;
    public final Button btnALeft;
    public final Button btnARight;
    public final Button btnAddDot;
    public final Button btnB;
    public final Button btnBLeft;
    public final Button btnBRight;
    public final Button btnBlinkPlay;
    public final Button btnInsertDot;
    public final Button btnLeftShift;
    public final ImageButton btnLyricExpand;
    public final Button btnMarkSeg;
    public final Button btnMergeDot;
    public final Button btnNextSeg;
    public final Button btnPartMore;
    public final ImageButton btnPause;
    public final ImageButton btnPlay;
    public final Button btnPrevSeg;
    public final Button btnRemoveDot;
    public final Button btnResetAb;
    public final Button btnRightShift;
    public final ImageButton btnSeekBack;
    public final Button btnSeekBack2;
    public final ImageButton btnSeekForward;
    public final Button btnSeekForward2;
    public final Button btnSegALeft;
    public final Button btnSegARight;
    public final Button btnSegBLeft;
    public final Button btnSegBRight;
    public final Button btnSegMore;
    public final ImageButton btnSettingWave;
    public final ImageButton btnVideoSetting;
    /**
     * These are plain TextView references; the binding only stores them and leaves their text and
     * visibility as the layout set them.
     */
    public final TextView ctrMaskViewSegInfo;
    public final TextView ctrMaskViewToast;
    public final TextView lyricMaskView;
    public final TextView lyricStripView;
    public final ConstraintLayout panelControlVideo;
    public final ConstraintLayout panelLyricContent;
    public final TextView playInfo;
    public final RecyclerView rvLyricContent;
    /**
     * SeekBarWithText, LyricView and WaveView are this app's own view classes, typed exactly here
     * so callers need no cast.
     */
    public final SeekBarWithText seekBar;
    public final TextView segDurationInfo;
    public final Switch switchLyricMode;
    public final Switch switchPlayMark;
    public final Switch switchPlayMode;
    public final LyricView textLyricView;
    public final TextView textRepeatInfo;
    public final Button textSpeedInfo;
    public final TextView textTimeStart;
    public final TextView textTimeTotal;
    /**
     * Kept as a SurfaceView, so callers can reach its SurfaceHolder directly.
     */
    public final SurfaceView videoView;
    public final ConstraintLayout videoViewFrame;
    public final WaveView waveView;
    /**
     * From here on the fields come from findViewById on root rather than from parameters, and each
     * is null if root has no descendant with that id.
     */
    public final Switch switchLock;
    /**
     * Typed as plain View, so only View methods are available without a cast.
     */
    public final View markStartView;
    public final View markEndView;
    public final View layoutAbMode;
    public final View layoutDotInsert;
    public final View layoutDotMerge;
    public final View layoutSegmentNav;
    public final View layoutSegmentEdit;
    public final View layoutPointA;
    public final View layoutPointB;
    public final View layoutMark;
    public final View layoutPartMore;
    public final View layoutSegmentInfo;
    public final View waveLayout;
    public final View playControlLayout;
    public final View segmentControlLayout;

    /**
     * Parameter order follows the field order up to waveView; the remaining fields take no
     * parameters and are filled by lookup.
     */
    public ActivityMainBinding(ConstraintLayout root, ConstraintLayout areaAutoPlay,
            ConstraintLayout areaAutoPlay2, LinearLayout areaCommonPlay, Button btnA, Button
            btnALeft, Button btnARight, Button btnAddDot, Button btnB, Button btnBLeft, Button
            btnBRight, Button btnBlinkPlay, Button btnInsertDot, Button btnLeftShift, ImageButton
            btnLyricExpand, Button btnMarkSeg, Button btnMergeDot, Button btnNextSeg, Button
            btnPartMore, ImageButton btnPause, ImageButton btnPlay, Button btnPrevSeg, Button
            btnRemoveDot, Button btnResetAb, Button btnRightShift, ImageButton btnSeekBack, Button
            btnSeekBack2, ImageButton btnSeekForward, Button btnSeekForward2, Button btnSegALeft,
            Button btnSegARight, Button btnSegBLeft, Button btnSegBRight, Button btnSegMore,
            ImageButton btnSettingWave, ImageButton btnVideoSetting, TextView ctrMaskViewSegInfo,
            TextView ctrMaskViewToast, TextView lyricMaskView, TextView lyricStripView,
            ConstraintLayout panelControlVideo, ConstraintLayout panelLyricContent, TextView
            playInfo, RecyclerView rvLyricContent, SeekBarWithText seekBar, TextView
            segDurationInfo, Switch switchLyricMode, Switch switchPlayMark, Switch switchPlayMode,
            LyricView textLyricView, TextView textRepeatInfo, Button textSpeedInfo, TextView
            textTimeStart, TextView textTimeTotal, SurfaceView videoView, ConstraintLayout
            videoViewFrame, WaveView waveView) {
        // These are plain assignments with no null checks, so a null argument is stored as is;
        // only the later lookups need root to be non-null.
        this.root = root;
        this.areaAutoPlay = areaAutoPlay;
        this.areaAutoPlay2 = areaAutoPlay2;
        this.areaCommonPlay = areaCommonPlay;
        this.btnA = btnA;
        this.btnALeft = btnALeft;
        this.btnARight = btnARight;
        this.btnAddDot = btnAddDot;
        this.btnB = btnB;
        this.btnBLeft = btnBLeft;
        this.btnBRight = btnBRight;
        this.btnBlinkPlay = btnBlinkPlay;
        this.btnInsertDot = btnInsertDot;
        this.btnLeftShift = btnLeftShift;
        this.btnLyricExpand = btnLyricExpand;
        this.btnMarkSeg = btnMarkSeg;
        this.btnMergeDot = btnMergeDot;
        this.btnNextSeg = btnNextSeg;
        this.btnPartMore = btnPartMore;
        this.btnPause = btnPause;
        this.btnPlay = btnPlay;
        this.btnPrevSeg = btnPrevSeg;
        this.btnRemoveDot = btnRemoveDot;
        this.btnResetAb = btnResetAb;
        this.btnRightShift = btnRightShift;
        this.btnSeekBack = btnSeekBack;
        this.btnSeekBack2 = btnSeekBack2;
        this.btnSeekForward = btnSeekForward;
        this.btnSeekForward2 = btnSeekForward2;
        this.btnSegALeft = btnSegALeft;
        this.btnSegARight = btnSegARight;
        this.btnSegBLeft = btnSegBLeft;
        this.btnSegBRight = btnSegBRight;
        this.btnSegMore = btnSegMore;
        this.btnSettingWave = btnSettingWave;
        this.btnVideoSetting = btnVideoSetting;
        this.ctrMaskViewSegInfo = ctrMaskViewSegInfo;
        this.ctrMaskViewToast = ctrMaskViewToast;
        this.lyricMaskView = lyricMaskView;
        this.lyricStripView = lyricStripView;
        this.panelControlVideo = panelControlVideo;
        this.panelLyricContent = panelLyricContent;
        this.playInfo = playInfo;
        this.rvLyricContent = rvLyricContent;
        this.seekBar = seekBar;
        this.segDurationInfo = segDurationInfo;
        this.switchLyricMode = switchLyricMode;
        this.switchPlayMark = switchPlayMark;
        this.switchPlayMode = switchPlayMode;
        this.textLyricView = textLyricView;
        this.textRepeatInfo = textRepeatInfo;
        this.textSpeedInfo = textSpeedInfo;
        this.textTimeStart = textTimeStart;
        this.textTimeTotal = textTimeTotal;
        this.videoView = videoView;
        this.videoViewFrame = videoViewFrame;
        this.waveView = waveView;
        // Uses the root parameter, which must be non-null. findViewById walks root and its
        // children and returns the first view with the id. switchLock is cast to Switch through
        // the generic return type, so a different view type under that id fails with
        // ClassCastException.
        this.switchLock = root.findViewById(R.id.switchLock);
        this.markStartView = root.findViewById(R.id.markStartView);
        this.markEndView = root.findViewById(R.id.markEndView);
        this.layoutAbMode = root.findViewById(R.id.layoutAbMode);
        this.layoutDotInsert = root.findViewById(R.id.layoutDotInsert);
        this.layoutDotMerge = root.findViewById(R.id.layoutDotMerge);
        this.layoutSegmentNav = root.findViewById(R.id.layoutSegmentNav);
        this.layoutSegmentEdit = root.findViewById(R.id.layoutSegmentEdit);
        this.layoutPointA = root.findViewById(R.id.layoutPointA);
        this.layoutPointB = root.findViewById(R.id.layoutPointB);
        this.layoutMark = root.findViewById(R.id.layoutMark);
        this.layoutPartMore = root.findViewById(R.id.layoutPartMore);
        this.layoutSegmentInfo = root.findViewById(R.id.layoutSegmentInfo);
        // waveLayout, playControlLayout and segmentControlLayout are resolved last, but the order
        // has no effect because each search is independent.
        this.waveLayout = root.findViewById(R.id.waveLayout);
        this.playControlLayout = root.findViewById(R.id.playControlLayout);
        this.segmentControlLayout = root.findViewById(R.id.segmentControlLayout);
    }
}
