/*
 * Popup of four waveform segment tools for MainActivity: boundary widening, automatic breakpoints,
 * subtitle breakpoints and reset. Each tap or long press turns the row position into an action
 * code through EnumOrdinals and reaches the activity through the callback. It acts only when
 * MainActivity.checkTrialExpired returns false. selectedIndex records which breakpoint generator
 * was last chosen, so choosing it again skips the rebuild, and the reset action reuses it. The
 * waveform is redrawn after every event that passes the trial check.
 */
package app.popup;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayDataManager;
import app.constants.Constants;
import app.util.EnumOrdinals;

import com.example.ffmpeg_test.MainActivity;
import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.WaveView;

import java.util.ArrayList;

public final class SegmentSettingMenu extends BasePopupWindow implements MenuAdapter.MenuItemListener {
    /**
     * Declared as the empty SettingCallback, but both handlers cast it to
     * MainActivity.SegmentSettingCallback, so any other implementation throws ClassCastException.
     */
    public SettingCallback callback;

    public ArrayList items;

    /**
     * Stays -1 until a breakpoint generator is chosen; it is then 0 for automatic or 1 for
     * subtitle, the same value passed to resetSegments.
     */
    public int selectedIndex = -1;

    public MenuAdapter adapter;

    public SegmentSettingMenu(Activity activity, SettingCallback callback) {
        super(activity, R.layout.segment_setting);

        RecyclerView recyclerView = contentView.findViewById(R.id.more_seg_menu_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        items = new ArrayList();
        // Rows use pop_item_list, not the pop_menu_list layout of the BaseMenuPopup menus.
        adapter = new MenuAdapter(items, R.layout.pop_item_list);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;

        this.callback = callback;

        items.add(new MenuAdapter.MenuItem("左右扩张 <--> 长按收缩", R.mipmap.icon_ex_outside));
        items.add(new MenuAdapter.MenuItem("智能自动断点",R.mipmap.gen_dot));
        items.add(new MenuAdapter.MenuItem("字幕生成断点",R.mipmap.icon_lyric));
        items.add(new MenuAdapter.MenuItem("重置该断点(慎用 长按)", R.mipmap.reset_ab));
        recyclerView.removeAllViews();
    }

    public final void onMenuItemClick(int position) {
        if (callback != null) {
            // Action codes come from EnumOrdinals.values(5) indexed by row; a tap acts only on
            // codes 1 and 4.
            int action = EnumOrdinals.values(5)[position];
            MainActivity.SegmentSettingCallback cb = (MainActivity.SegmentSettingCallback) callback;
            // A true result drops the tap entirely, including the redraw.
            boolean isActivated = MainActivity.checkTrialExpired(cb.owner.activity);
            if (!isActivated) {
                switch (action) {
                    case 1:
                        // 左右扩展 按钮1
                        MainActivity.moveSegmentBoundary(cb.owner.activity, 1, 0);
                        // The two boundary moves run in this order, +1 then -2; the long press
                        // uses the opposite signs, -1 then +2.
                        MainActivity.moveSegmentBoundary(cb.owner.activity, -2, 0);
                        break;
                    case 4:
                        // 重置选中的A-B段落 按钮4
                        MainActivity activity = cb.owner.activity;

                        // With a generator chosen, the reset rebuilds in that mode; otherwise it
                        // falls back to the wave view's fileMode.
                        boolean resetInParentMode = (activity.segmentSettingMenu.selectedIndex != -1);
                        int mode;
                        if (!resetInParentMode) {
                            mode = activity.binding.waveView.fileMode;
                        } else {
                            mode = activity.segmentSettingMenu.selectedIndex;
                        }
                        WaveView waveView = activity.binding.waveView;

                        // The saved flag and the cached bars, segments and markers are cleared
                        // before analyzeWave, so the analysis starts from empty state.
                        waveView.hasSavedData = false;
                        waveView.barHeights.clear();
                        waveView.segments.clear();
                        waveView.markers.clear();
                        waveView.analyzeWave(mode);

                        // Playback restarts at the first segment of the rebuilt list.
                        activity.segmentIndex = 0;
                        activity.playCurrentSegment();

                        Toast.makeText(activity, Constants.messages[19], Toast.LENGTH_SHORT).show();

                        activity.segmentSettingMenu.dismiss();
                        break;
                }
                // Runs for every action code once the trial check passes, including codes without
                // a case.
                cb.owner.activity.binding.waveView.postInvalidate();
            }
        }
    }

    public final void onMenuItemLongClick(int position) {
        Log.d("12345", "onItemClick: " + position);
        if (callback != null) {
            // Same lookup as a tap; long presses act on codes 1 and 5 in the first switch and on 2
            // and 3 in the second.
            int action = EnumOrdinals.values(5)[position];
            MainActivity.SegmentSettingCallback cb = (MainActivity.SegmentSettingCallback) callback;
            MainActivity activity = cb.owner.activity;
            boolean isActivated = MainActivity.checkTrialExpired(cb.owner.activity);
            if (!isActivated) {
                switch (action) {
                    case 1:
                        MainActivity.moveSegmentBoundary(cb.owner.activity, -1, 0);
                        MainActivity.moveSegmentBoundary(cb.owner.activity, 2, 0);
                        break;
                    // Code 5 only closes the popup.
                    case 5:
                        activity.segmentSettingMenu.dismiss();
                        break;
                }

                switch (action) {
                    case 2: {
                        int mode;
                        // 智能自动断点
                        mode = 0;
                        // Choosing the generator already in use skips the rebuild: when
                        // selectedIndex is already 0, a second long press only dismisses.
                        if (activity.segmentSettingMenu.selectedIndex != mode) {
                            activity.segmentSettingMenu.selectedIndex = mode;
                            MainActivity.resetSegments(activity, mode);

                            // A new WaveExtra with segGenType set is saved under filePath only
                            // when lyricState is 1.
                            if (activity.lyricState == 1) {
                                mode = 0;
                                PlayDataManager.WaveExtra extra = new PlayDataManager.WaveExtra();  // 创建实例
                                extra.segGenType = mode;    // 设置segGenType
                                activity.prefs.saveWaveExtra(activity.filePath,extra);       // 保存更新
                            }
                        }
                        activity.segmentSettingMenu.dismiss();
                        break;
                    }
                    case 3: {
                        int mode;
                        // 字幕生成断点
                        if (activity.lyricState == 1) {
                            mode = 1;
                            if (activity.segmentSettingMenu.selectedIndex != mode) {
                                activity.segmentSettingMenu.selectedIndex = mode;
                                MainActivity.resetSegments(activity, mode);

                                if (activity.lyricState == 1) {
                                    mode = 1;
                                    PlayDataManager.WaveExtra extra = new PlayDataManager.WaveExtra();  // 创建实例
                                    extra.segGenType = mode;

                                    activity.prefs.saveWaveExtra(activity.filePath,extra);       // 保存更新
                                }
                            }
                        } else {
                            Toast.makeText(activity, "没有字幕 不能选择该项", Toast.LENGTH_SHORT).show();
                        }
                        // The popup closes whether or not the rebuild ran.
                        activity.segmentSettingMenu.dismiss();
                        break;
                    }
                }
                activity.binding.waveView.postInvalidate();
            }
        }
    }

    /**
     * Out-of-range positions are ignored; notifyDataSetChanged redraws all rows.
     */
    public final void renameItem(int position, String title) {
        if (position >= items.size() || position < 0) {
            return;
        }
        MenuAdapter.MenuItem entry = (MenuAdapter.MenuItem) items.get(position);
        entry.title = title;
        adapter.notifyDataSetChanged();
    }

    /**
     * Has no methods; the handlers rely on the concrete MainActivity.SegmentSettingCallback.
     */
    public interface SettingCallback {
    }
}
