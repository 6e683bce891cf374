package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import base.BaseActivity;
import com.example.ffmpeg_test.Service.RepeatService;
import databinding.ActivityMainBinding;
import java.util.ArrayList;
import java.util.LinkedList;
import listeners.Listeners.FileListAdapter;
import listeners.Listeners.PlayerStateListener;
import app.popup.BaseMenuPopup;
import app.popup.LibraryMenu;
import app.player.AppUtils;
import app.player.PlayDataManager;
import app.player.TransientMessage;

public class MainActivity extends BaseActivity {
    public ActivityMainBinding binding;

    public PlayerController player = null;

    public static final int defaultRequestCode = 1;

    public PlayerStateListener mediaCallback;

    public String filePath;
    public String title = null;

    /**
     * The step is in milliseconds: 5000 ms, or 5 seconds.
     */
    public int seekStep2 = 5 * 1000;   // 5s
    public int loopStart = 0;
    public boolean abEnabled = true;
    public boolean abMode = false;
    public int abStep= 1;

    public int playMode = 2;

    public PlayDataManager prefs = null;
    public int playSource = 1;
    public String albumName;
    public LinkedList<String> albumFiles = null;

    // 0 单曲循环, 1 顺序播放
    public int albumLoop = 0;

    public LibraryMenu controlsHolder;

    public RepeatService.RepeatBinder repeatBinder;

    public boolean expireFlag = false;
    public FileListAdapter fileAdapter;

    public final class MenuClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // The library menu and its callback are built on the first click only. Later clicks
            // reuse it and only resize and show it again.
            if (controlsHolder == null) {
                BaseMenuPopup.Callback callback = new BaseMenuPopup.Callback() {
                    @Override
                    public void onItemClick(int pos) {

                    }

                    // Only a long click starts an action. A plain click on this menu does nothing.
                    @Override
                    public void onItemLongClick(int pos) {
                        Intent intent;
                        if (pos == 0) {
                            intent = new Intent();
                            intent.setClass(MainActivity.this, RecentFileActivity.class);
                            startActivity(intent);
                        } else if (pos == 1) {
                            intent = new Intent();
                            intent.putExtra("PlayFileContainerMode", playSource);
                            intent.putExtra("AlbumName", albumName);
                            intent.setClass(MainActivity.this, AlbumListActivity.class);
                            startActivity(intent);
                        } else if (pos == 2) {
                            intent = new Intent();
                            intent.putExtra("file_path", filePath);
                            Bundle bundle = new Bundle();
                            bundle.putFloat("setting_speed", player.speed);
                            bundle.putFloat("setting_pitch", player.pitch);
                            // The flag goes to the settings screen as an int, 1 or 0, rather than
                            // a boolean.
                            bundle.putInt("intent_extra_expire", expireFlag ? 1 : 0);
                            intent.putExtra("setting_bundle", bundle);

                            intent.setClass(MainActivity.this, SettingActivity.class);
                            startActivity(intent);
                        } else if (pos == 3) {
                            intent = new Intent();
                            intent.putExtra("file_path", filePath);
                            intent.setClass(MainActivity.this, AboutMeActivity.class);
                            startActivity(intent);
                        }
                        // Any long click dismisses the menu, including positions with no action.
                        controlsHolder.dismiss();
                    }
                };
                controlsHolder = new LibraryMenu(MainActivity.this, callback);
            }

            // Each item is 45.5dp tall, so the popup height grows with the item count. For
            // example, 4 items give 182dp, at a fixed width of 160dp.
            controlsHolder.setSizeDp(160, 45.5f * controlsHolder.getItemCount());
            controlsHolder.showAsDropDown(view);
        }
    }

    public final class ControlClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            int viewId = view.getId();

            String info = "";
            if (viewId == R.id.btn_play || viewId == R.id.btn_pause) {
                // Both play and pause need a loaded file. Without one, the user gets a toast and
                // nothing else happens.
                if(filePath == null) {
                    Toast.makeText(MainActivity.this, "请先加载一个文件", Toast.LENGTH_LONG).show();
                    return;
                }
                // One handler serves both buttons: it pauses if playing and otherwise starts
                // playback.
                if(!player.isPlaying()) {
                    postUiTask(MainActivity.this);
                } else {
                    pausePlayback();
                }
            }
            else if(viewId == R.id.btn_seekBack || viewId == R.id.btn_seekBack2) {
                // When the "last_check_seek_back" setting is 1 (the default) and playMode is 1,
                // seeking back jumps to loopStart instead of stepping back by seekStep2.
                boolean isMark = prefs.getConfigInt("last_check_seek_back", 1) == 1;
                if(isMark && (playMode == 1)) {
                    player.seekToMillis(loopStart);
                    TransientMessage.bind(MainActivity.this, binding.messageAnchor).showMessage("后退到段开始处", 2000);
                } else {
                    seekBy(MainActivity.this, -seekStep2);
                    // Integer division, so the default 5000 ms step shows as "5" seconds.
                    info = "后退" + (seekStep2/1000) + "秒";
                    TransientMessage.bind(MainActivity.this, binding.messageAnchor).showMessage(info, 2000);
                }

            } else if(viewId == R.id.btn_seekForward || viewId == R.id.btn_seekForward2) {
                seekBy(MainActivity.this, seekStep2);
                info = "快进" + (seekStep2/1000) + "秒";
                TransientMessage.bind(MainActivity.this, binding.messageAnchor).showMessage(info, 2000);

            } else if(viewId == R.id.btn_show_album) {
                final BaseMenuPopup popupMenu = new BaseMenuPopup(MainActivity.this, null);
                ArrayList<MenuAdapter.MenuItem> list = new ArrayList<>();
                list.add(new MenuAdapter.MenuItem("详情 ["+ MainActivity.this.albumName + "]", "detail", 0));
                // The tick marks the active albumLoop value: 0 marks the single-loop entry and 1
                // marks the sequential entry.
                String showHint = 0 == MainActivity.this.albumLoop ? "单曲循环 √" : "单曲循环";
                MenuAdapter.MenuItem entry = new MenuAdapter.MenuItem(showHint, "recycle", 0);
                list.add(entry);
                // The repeat count defaults to 1 and is shown in brackets on the sequential entry.
                int orderNum = MainActivity.this.prefs.getConfigInt("album_repeat_cnt", 1);
                showHint = String.format("顺序播放  [%d]", orderNum);
                if(1 == MainActivity.this.albumLoop) {
                    showHint = String.format("顺序播放√  [%d]", orderNum);
                }
                entry = new MenuAdapter.MenuItem(showHint, "order", 0);
                list.add(entry);
                entry = new MenuAdapter.MenuItem("下一首", "next", 0);
                list.add(entry);

                BaseMenuPopup.Callback callback = new BaseMenuPopup.Callback() {
                    @Override
                    public void onItemClick(int pos) {
                        popupMenu.dismiss();

                    }

                    @Override
                    public void onItemLongClick(int pos) {
                        if (pos == 0) {
                            // The detail screen opens only when albumFiles is non-null and
                            // non-empty.
                            if(MainActivity.this.albumFiles == null || MainActivity.this.albumFiles.size() <= 0) {
                                Toast.makeText(MainActivity.this, "打开合集失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("AlbumName", MainActivity.this.albumName);

                                intent.setClass(MainActivity.this, AlbumDetailActivity.class);
                                startActivity(intent);
                            }
                        } else if(1 == pos) {
                            // The in-memory albumLoop and the stored "last_play_album_mode" are
                            // set together, with the stored value written as the string "0" or
                            // "1".
                            MainActivity.this.albumLoop = 0;
                            MainActivity.this.prefs.setLastPlayValue("last_play_album_mode", "0");
                        } else if (2 == pos) {
                            MainActivity.this.albumLoop = 1;
                            MainActivity.this.prefs.setLastPlayValue("last_play_album_mode", "1");
                        } else if (3 == pos) {
                            MainActivity.this.playNextTrack(true);
                        }
                        popupMenu.dismiss();
                    }
                };
                // The popup is created with a null callback because the callback refers to the
                // popup, so it is attached afterwards.
                popupMenu.callback = callback;
                popupMenu.setItems(list);
                // Same sizing rule as the library menu: 4 entries give 182dp.
                popupMenu.setSizeDp(160, 45.5f * list.size());
                popupMenu.showAsDropDown(view);
            }
        }
    }

    public static final class MainHandler extends Handler {
        public MainActivity activity;

        public MainHandler(MainActivity ptr) {
            // Tied to the main looper, so handleMessage runs on the UI thread whatever thread
            // sends the message.
            super(Looper.getMainLooper());
            activity = ptr;
        }

        @Override
        public final void handleMessage(Message message) {
            // Only message code 1 is handled. Any other code is ignored.
            if(message.what == 1) {
                AppUtils.getUniqueId();
            }
        }
    }
}
