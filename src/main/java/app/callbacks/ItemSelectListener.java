/*
 * Callback receiving a chosen play segment together with its list position.
 */
package app.callbacks;

import app.player.PlayDataManager.PlaySegment;

public interface ItemSelectListener {
    void onItemSelected(PlaySegment segment, int position);
}
