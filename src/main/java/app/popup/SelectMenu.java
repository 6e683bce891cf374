/*
 * Selection menu with four fixed rows: search, multi-select, add selected files to an album, and
 * sort by duration. Each row is reported to the given Callback by its index 0 to 3 on tap or long
 * press.
 */
package app.popup;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class SelectMenu extends BaseMenuPopup {
    public SelectMenu(Activity activity, BaseMenuPopup.Callback callback) {
        super(activity, callback);

        RecyclerView recyclerView = contentView.findViewById(R.id.main_menu_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // items is the list the adapter displays, so the rows added below are the menu's contents.
        items = new ArrayList();
        adapter = new MenuAdapter(items, R.layout.pop_menu_list);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;

        items.add(new MenuAdapter.MenuItem("搜索", R.mipmap.icon_find));
        items.add(new MenuAdapter.MenuItem("多选", R.mipmap.icon_mul_sel));
        items.add(new MenuAdapter.MenuItem("所选文件加入合集", R.mipmap.new_album));
        items.add(new MenuAdapter.MenuItem("按时长排序", R.mipmap.icon_sort));
    }
}
