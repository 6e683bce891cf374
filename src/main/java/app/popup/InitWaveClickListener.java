/*
 * Click listener that always reports stage 0 to its WaveChangeListener, whichever view was
 * clicked; ChangeWaveClickListener is the stage 1 counterpart.
 */
package app.popup;

import android.view.View;

public final class InitWaveClickListener implements View.OnClickListener {
    public final ActivityViews.WaveChangeListener listener;

    public InitWaveClickListener(ActivityViews.WaveChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onWaveChanged(0);
    }
}
