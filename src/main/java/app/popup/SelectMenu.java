package app.popup;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuEntries;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class SelectMenu extends BaseMenuPopup {
    public SelectMenu(Activity activity, BaseMenuPopup.Callback callback) {
        super(activity, callback);

        // Fixed order: callback positions 0 to 3 are search, multi-select, add to collection, and
        // sort by duration.
        RecyclerView recyclerView = contentView.findViewById(R.id.main_menu_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        items = new ArrayList();
        adapter = new MenuEntries(items, R.layout.pop_menu_list);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;

        items.add(new MenuEntries.MenuEntry("搜索", R.mipmap.icon_find));
        items.add(new MenuEntries.MenuEntry("多选", R.mipmap.icon_mul_sel));
        items.add(new MenuEntries.MenuEntry("所选文件加入合集", R.mipmap.new_album));
        items.add(new MenuEntries.MenuEntry("按时长排序", R.mipmap.icon_sort));
    }
}
