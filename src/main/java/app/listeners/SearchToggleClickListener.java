/*
 * Mode 0 runs a search with the typed text. Any other mode closes the search panel and reloads the
 * unfiltered list.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.R;

public final class SearchToggleClickListener implements View.OnClickListener {
    public final int mode;

    public final DetailFileActivity activity;
    public final String keyword;

    public SearchToggleClickListener(DetailFileActivity activity, String keyword, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // The typed text goes into the argument named sort, and true turns the load into a
                // search. The keyword is fixed when the listener is built.
                String sort = ((EditText) activity.findViewById(R.id.edit_search_view)).getText().toString();
                activity.loadFiles(activity.detailType, keyword, true, sort, 0);
                break;
            }
            default: {
                // GONE takes the panel out of the layout before the reload with search off and an
                // empty string.
                activity.findViewById(R.id.panel_search_view).setVisibility(View.GONE);
                activity.loadFiles(activity.detailType, keyword, false, "", 0);
                break;
            }
        }
    }
}
