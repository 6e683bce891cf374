package app.callbacks;

import app.model.Segment;

/**
 * Callback receiving the selected segment together with its position.
 */
public interface ItemSelectListener {
    void onItemSelected(Segment segment, int position);
}
