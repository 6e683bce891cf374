/*
 * Library menu with four fixed rows (recent and favourites, album list, settings, mine), each
 * reported to the Callback by its index 0 to 3 when tapped or long-pressed.
 */
package app.popup;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class LibraryMenu extends BaseMenuPopup {

    public LibraryMenu(Activity activity, Callback callback) {
        super(activity, callback);

        RecyclerView recyclerView = contentView.findViewById(R.id.main_menu_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Repeats the setup from BaseMenuPopup.setItems, but adds the rows straight into items,
        // which is the adapter's own list.
        items = new ArrayList();
        adapter = new MenuAdapter(items, R.layout.pop_menu_list);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;

        items.add(new MenuAdapter.MenuItem("最近与收藏", R.mipmap.recent));
        items.add(new MenuAdapter.MenuItem("合集列表", R.mipmap.album));
        items.add(new MenuAdapter.MenuItem("设置", R.mipmap.icon_set));
        items.add(new MenuAdapter.MenuItem("我的", R.mipmap.icon_my));
    }
}
