/*
 * Click handler that searches the user adapter's items for the first name containing the typed
 * text and scrolls the list to it. On a match the input is cleared and the search panel hidden;
 * otherwise a not-found toast appears. An empty field only shows a prompt.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.UserListAdapter;

public final class UserSearchClickListener implements View.OnClickListener {
    public final UserListActivity activity;
    public final EditText input;

    @Override
    public final void onClick(View view) {
        int position;
        String content = this.input.getText().toString();
        if (content.length() == 0) {
            Toast.makeText(this.activity.appContext, "请输入uid", Toast.LENGTH_SHORT).show();
            return;
        }
        UserListAdapter adapter = this.activity.userAdapter;

        int size = adapter.items.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                position = -1;
                break;
            }

            String name = adapter.items.get(index).name;
            // Case-sensitive substring match; null names never match. Example: "12" among names
            // a9, x123, y12 yields position 1, the first hit.
            if (name == null || name.indexOf(content) < 0) {
                index++;
            } else {
                position = index;
                break;
            }
        }

        if (position >= 0) {
            ((RecyclerView) this.activity.findViewById(R.id.rv_user_list)).scrollToPosition(position);
            this.input.setText("");
            this.activity.findViewById(R.id.panel_search).setVisibility(View.INVISIBLE);
        } else {
            Toast.makeText(this.activity.appContext, "没有找到该uid", Toast.LENGTH_SHORT).show();
        }
    }

    public UserSearchClickListener(UserListActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }
}
