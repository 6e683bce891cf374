/*
 * Full-screen popup that shows a vertical list of icon-and-title rows and forwards row taps and
 * long presses, by position, to a Callback. Rows are installed either through setItems, which
 * rebuilds the RecyclerView adapter from a list of entries, or by subclasses that fill items
 * directly. renameItem edits a row in place and redraws the list. A null callback turns every row
 * event into a no-op.
 */
package app.popup;

import android.app.Activity;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public class BaseMenuPopup extends BasePopupWindow implements MenuAdapter.MenuItemListener {
    /**
     * Holds MenuAdapter.MenuItem objects and is the same list the adapter displays; null until
     * setItems or a subclass constructor fills it.
     */
    public ArrayList items;

    public MenuAdapter adapter;

    public Callback callback;

    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final MenuAdapter.MenuItem getItem(int index) {
        // Returns null for any index outside 0..size-1 instead of throwing.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return (MenuAdapter.MenuItem) items.get(index);
    }

    public final void onMenuItemClick(int position) {
        if (callback != null) {
            callback.onItemClick(position);
        }
    }

    @Override
    public final void onMenuItemLongClick(int position) {
        Log.d("12345", "onItemClick: " + position);
        if (callback != null) {
            callback.onItemLongClick(position);
        }
    }

    public BaseMenuPopup(Activity activity, Callback callback) {
        super(activity, R.layout.main_menu);
        this.callback = callback;
    }

    /**
     * Each call replaces both adapter and items, so earlier rows are dropped; entries must not be
     * null, and an empty list leaves an empty menu.
     */
    public final void setItems(ArrayList<MenuAdapter.MenuItem> entries) {
        RecyclerView recyclerView = contentView.findViewById(R.id.main_menu_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        items = new ArrayList();
        adapter = new MenuAdapter(items, R.layout.pop_menu_list);
        recyclerView.setAdapter(adapter);
        // With this listener set, MenuAdapter reports row events back to onMenuItemClick and
        // onMenuItemLongClick here.
        adapter.listener = this;
        if (entries.size() <= 0) {
            return;
        }

        for (int i = 0; i < entries.size(); i++) {
            MenuAdapter.MenuItem menuEntry = entries.get(i);
            // Each entry is rebuilt as a new MenuItem, so renameItem changes these rows and not
            // the caller's objects.
            items.add(new MenuAdapter.MenuItem(menuEntry.title, menuEntry.action, menuEntry.iconRes));
        }
    }

    /**
     * Out-of-range positions are ignored; notifyDataSetChanged redraws every row.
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
     * Positions are indexes into items as displayed, with the top row at 0.
     */
    public interface Callback {

        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
