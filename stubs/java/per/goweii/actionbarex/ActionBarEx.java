package per.goweii.actionbarex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ActionBarEx title-bar library (not served by any registry): a plain container
 * whose title-bar children come from the layout that holds it.
 */
public class ActionBarEx extends FrameLayout {

    public ActionBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A child of the title bar, by id.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) findViewById(id);
    }
}
