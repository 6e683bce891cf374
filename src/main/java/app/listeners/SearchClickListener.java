/*
 * One class serves both search buttons of the file list. State 0 applies the typed keyword and
 * turns search on; any other state hides the search panel and turns search off. Both then reload
 * the list.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.example.ffmpeg_test.FileListFragment;
import com.example.ffmpeg_test.R;

public final class SearchClickListener implements View.OnClickListener {
    public final int state;
    public final FileListFragment host;
    public final View rootView;

    public SearchClickListener(FileListFragment host, View rootView, int state) {
        this.state = state;
        this.host = host;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View view) {
        switch (state) {
            case 0:
                // The keyword is read from the edit box inside rootView at click time, and both
                // fields are set before reloadFiles(false) is called.
                host.searchKeyword = ((EditText) rootView.findViewById(R.id.edit_search_view)).getText().toString();
                host.searchActive = true;
                host.reloadFiles(false);
                break;
            default:
                rootView.findViewById(R.id.panel_search_view).setVisibility(View.GONE);
                host.searchActive = false;
                host.reloadFiles(false);
                break;
        }
    }
}
