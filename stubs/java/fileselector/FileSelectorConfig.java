package fileselector;

/**
 * Stand-in for the file-selector library's shared options (not served by any registry): only the
 * members the app sets.
 */
public final class FileSelectorConfig {
    public static final String DEFAULT_TITLE = "";

    public static final class Holder {
        public static final FileSelectorConfig INSTANCE = new FileSelectorConfig();
    }

    public String[] fileTypes = new String[0];
    public String sortType = "0";
    public boolean multiSelect;
    public int maxCount;
    public boolean showFiles;
    public String title = DEFAULT_TITLE;
    public int requestCode;
}
