/*
 * Click listener that always reports stage 1 to its WaveChangeListener, whichever view was
 * clicked; InitWaveClickListener is the stage 0 counterpart.
 */
package app.popup;

import android.view.View;

public final class ChangeWaveClickListener implements View.OnClickListener {
    public final ActivityViews.WaveChangeListener listener;

    public ChangeWaveClickListener(ActivityViews.WaveChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onWaveChanged(1);
    }
}
