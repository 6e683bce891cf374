/*
 * Popup window inflated from the wave_setting layout through BasePopupWindow. WaveChangeListener
 * is what InitWaveClickListener and ChangeWaveClickListener call.
 */
package app.popup;

import android.app.Activity;

import com.example.ffmpeg_test.R;

// 波形设置面板: 缩放, 初始波形/变化波形
public final class ActivityViews extends BasePopupWindow {

    public interface WaveChangeListener {
        // 0: 初始波形, 1: 变化后的波形
        void onWaveChanged(int stage);
    }

    public ActivityViews(Activity activity) {
        super(activity, R.layout.wave_setting);
    }
}
