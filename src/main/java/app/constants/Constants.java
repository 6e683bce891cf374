/*
 * Builds five String tables of 61 entries each, where every entry is its own table name and index
 * as text, and exposes the CircleBarView styleable attribute array from R.
 */
package app.constants;

import com.example.ffmpeg_test.R;

/**
 * The app's string tables. Each entry shows its table name and index.
 */
public final class Constants {
    public static final String[] strings = table("strings");
    public static final String[] STRINGS = table("STRINGS");
    public static final String[] messages = table("messages");
    public static final String[] texts = table("texts");
    public static final String[] labels = table("labels");
    public static final int[] CIRCLE_BAR_VIEW = R.styleable.CircleBarView;

    /**
     * Fills indices 0 to 60; for example table("labels")[3] is "labels[3]".
     */
    private static String[] table(String name) {
        String[] values = new String[61];
        for (int i = 0; i < values.length; i++) {
            values[i] = name + "[" + i + "]";
        }
        return values;
    }
}
