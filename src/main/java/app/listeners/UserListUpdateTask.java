/*
 * Runnable that shows the fetched count, then appends every user in the activity's list to the
 * adapter's items and notifies it once; an empty list shows a no-data toast instead. It reaches
 * the activity through the owning response callback.
 */
package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.UserListAdapter;

public final class UserListUpdateTask implements Runnable {
    public final UserListResponseCallback owner;
    public final int count;

    @Override
    public final void run() {
        // A count of zero or less shows no count toast; the user list is still processed.
        if (this.count > 0) {
            StringBuilder info = new StringBuilder();
            info.append("共有数据: ").append(this.count);
            Toast.makeText(this.owner.activity.appContext, info.toString(), Toast.LENGTH_LONG).show();
        }

        UserListActivity activity = this.owner.activity;
        if (activity.users.size() > 0) {
            int index = 0;
            while (index < activity.users.size()) {
                UserListAdapter adapter = activity.userAdapter;
                UserListAdapter.UserItem item = activity.users.get(index);
                // Items are appended to whatever the adapter already holds rather than replacing
                // it.
                adapter.items.add(item);
                index++;
            }
            // A single full notify after all appends redraws the list once.
            activity.userAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(activity.appContext, "没有数据", Toast.LENGTH_SHORT).show();
        }
    }

    public UserListUpdateTask(UserListResponseCallback owner, int count) {
        this.owner = owner;
        this.count = count;
    }
}
