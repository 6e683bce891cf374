/*
 * Builds and shows the album screen's four-item dropdown menu when the menu button is tapped, and
 * applies the chosen action directly to the owning activity. Menu positions 0 to 3 are fixed by
 * the order in which items are added, and the callback branches on those positions. Long and short
 * presses on the same position do different things. Each action changes the adapter's selection
 * mode, the album's stored repeat positions or the activity's sortMode, then refreshes the screen
 * through AlbumDetailActivity's static helpers or loadFiles.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import app.popup.BaseMenuPopup;

//播放专辑的菜单
public final class AlbumDetailMenuListener implements View.OnClickListener {
    public final AlbumDetailActivity activity;

    public AlbumDetailMenuListener(AlbumDetailActivity a) {
        activity = a;
    }

    @Override
    public void onClick(final View view) {
        final BaseMenuPopup popup = new BaseMenuPopup(activity, null);
        final ArrayList<MenuAdapter.MenuItem> items = new ArrayList<MenuAdapter.MenuItem>();
        items.add(new MenuAdapter.MenuItem("多选", "multi_sel", R.mipmap.icon_list));
        items.add(new MenuAdapter.MenuItem("所选文件加入本次循环", "add_recycle", R.mipmap.icon_ex_outside));
        items.add(new MenuAdapter.MenuItem("重置循环(长按)", "reset", R.mipmap.reset_ab));
        //排序
        if (activity.sortMode != 0 && activity.sortMode != 1) {
            items.add(new MenuAdapter.MenuItem("按文件名排序", "sort", R.mipmap.icon_sort));
        } else {
            items.add(new MenuAdapter.MenuItem("按时长排序", "sort", R.mipmap.icon_sort));
        }

        popup.callback = new BaseMenuPopup.Callback() {
            @Override
            public void onItemLongClick(int pos) {
                // Long press on position 0 turns multi-select on, because setMultiSelect enables
                // check mode only for 0.
                if (pos == 0) {
                    activity.adapter.setMultiSelect(0);
                } else if (pos == 1) {//加入本次循环
                    //收集选中的位置
                    ArrayList<Integer> check = new ArrayList<>();
                    int index = 0;
                    // Every adapter item is cast to MediaFileItem, and only checkState 1 counts,
                    // so rows never toggled (-1) or unchecked (0) are left out; indices follow the
                    // adapter's current order.
                    for (FileListAdapter.FileItem fileItem : activity.adapter.items) {
                        if (((FileListAdapter.MediaFileItem) fileItem).checkState == 1) {
                            check.add(index);
                        }
                        index++;
                    }

                    String msg = "";
                    if (check.size() > 0) {
                        // The positions are stored before multi-select is turned off with -1, so
                        // they are in place before the flags are refreshed.
                        activity.dataStore.setRepeatPositions(activity.albumName, check);//重复播放的index
                        activity.adapter.setMultiSelect(-1);//修改界面
                        AlbumDetailActivity.refreshFlags(activity);

                        msg = "加入成功";
                    } else {
                        msg = "没有选择文件";
                    }
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                } else if (pos == 3) {//切换排序方式
                    // Long press goes to 2 from either 0 or 1, and to 0 from 2 or 3. The short
                    // press below picks 3 or 1 instead, so mode 1 becomes 2 on a long press and 3
                    // on a short one. Any other mode is left unchanged but is still re-sorted and
                    // reloaded.
                    if (activity.sortMode == 0 || activity.sortMode == 1) {
                        activity.sortMode = 2;
                    } else if (activity.sortMode == 2 || activity.sortMode == 3) {
                        activity.sortMode = 0;
                    }
                    AlbumDetailActivity.sortAlbumFiles(activity);//进行排序
                    activity.loadFiles();
                }
                popup.dismiss();
            }

            @Override
            public void onItemClick(int pos) {
                if (pos == 2) {//重置循环
                    activity.adapter.setMultiSelect(0);//修改界面
                    // Passing null clears the album's repeat positions, which is why the toast
                    // says every file loops again.
                    activity.dataStore.setRepeatPositions(activity.albumName, null);//重复播放的index
                    AlbumDetailActivity.refreshFlags(activity);
                    Toast.makeText(activity, "重置成功,所有文件都会循环", Toast.LENGTH_SHORT).show();
                } else if (pos == 3) {//切换排序方式
                    if (activity.sortMode == 0 || activity.sortMode == 1) {
                        activity.sortMode = 3;
                    } else if (activity.sortMode == 2 || activity.sortMode == 3) {
                        activity.sortMode = 1;
                    }
                    AlbumDetailActivity.sortAlbumFiles(activity);//进行排序
                    activity.loadFiles();
                }
                popup.dismiss();
            }
        };

        popup.setItems(items);
        // Height grows by 45.5 dp per entry, so the four items give 182 dp at a fixed width of 185
        // dp.
        popup.setSizeDp(185, 45.5f * items.size());
        popup.showAsDropDown(view);
    }
}
