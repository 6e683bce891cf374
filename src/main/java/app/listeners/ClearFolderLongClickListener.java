/*
 * On long click, clears the shown folder text and the stored last_scan_folder value, so the
 * remembered scan folder is forgotten.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import app.player.PlayDataManager;

public final class ClearFolderLongClickListener implements View.OnLongClickListener {
    public final TextView textView;
    public ClearFolderLongClickListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean onLongClick(View view) {
        textView.setText("");
        PlayDataManager.getInstance().setLastPlayValue("last_scan_folder", "");
        // Returning false leaves the long click unconsumed, so other handlers may still act on it.
        return false;
    }
}
