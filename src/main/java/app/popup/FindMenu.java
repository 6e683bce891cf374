/*
 * File-browser menu with five fixed rows: find, scan, audio only, video only and all files. Taps
 * and long presses reach the Callback as row indexes 0 to 4. The list is built inline after the
 * adapter is attached rather than through setItems.
 */
package app.popup;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class FindMenu extends BaseMenuPopup {

    public FindMenu(Activity activity, Callback callback) {
        super(activity, callback);

        RecyclerView recyclerView = contentView.findViewById(R.id.main_menu_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        items = new ArrayList();
        adapter = new MenuAdapter(items, R.layout.pop_menu_list);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;

        items.add(new MenuAdapter.MenuItem("查找文件", R.mipmap.icon_find));
        items.add(new MenuAdapter.MenuItem("扫描文件", R.mipmap.scan));
        items.add(new MenuAdapter.MenuItem("只看音频文件", R.mipmap.mp3));
        items.add(new MenuAdapter.MenuItem("只看视频文件", R.mipmap.movie));
        // The check mark is part of the title text, so showing a different selection means
        // renaming rows with renameItem.
        items.add(new MenuAdapter.MenuItem("全部文件 √", R.mipmap.documents));
    }
}
