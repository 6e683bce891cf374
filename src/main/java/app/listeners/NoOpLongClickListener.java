/*
 * Long-click handler that does nothing and returns false, leaving the event unconsumed.
 */
package app.listeners;

import android.view.View;

public final class NoOpLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
