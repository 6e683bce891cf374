/*
 * Shows the indexed media files of one tab, chosen by fileType: 1 lists every file, while 2, 3 and
 * 4 group files by parent directory, album folder and category. Both paths read the map from
 * FileIndex.loadIndex, filter it by the stored last_show_file_type value and the search keyword,
 * and append rows to the shared FileListAdapter, which must be cleared first when reloading. A
 * broadcast receiver, registered from onCreateView until onDestroyView, rebuilds the index,
 * changes the type filter or opens the search panel. Row callbacks come back through
 * FileActionListener to remove or like a file, or to open a group.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.constants.Constants;
import app.listeners.SearchClickListener;
import app.player.AppUtils;
import app.player.FileIndex;
import app.player.FileIndex.FileEntry;
import app.player.PlayDataManager;

// Fragment用于显示本地文件列表
public final class FileListFragment extends Fragment implements FileListAdapter.FileActionListener {

    /**
     * Tab kind: 1 flat file list, 2 by directory, 3 by album, 4 by category; broadcasts are
     * matched against it as their zero-based tab position plus one.
     */
    public int        fileType;
    public FileListAdapter adapter;
    public Context    context;
    public FileScanReceiver receiver;
    public View       rootView;

    /**
     * When searchActive is true, the populate methods keep only rows whose lowercased name
     * contains this keyword lowercased, so matching ignores case and an empty keyword matches
     * every row.
     */
    public String searchKeyword        = "";
    public boolean searchActive;

    /**
     * Index map last loaded; reloadFiles(false) repopulates from it without reading the index
     * again, and removals in onItemClick edit it through FileIndex.removeEntry.
     */
    public LinkedHashMap<String, FileEntry> fileMap;

    public PlayDataManager settings = null;

    /**
     * The framework recreates the fragment through this constructor; onCreate reads the type back
     * from the arguments.
     */
    public FileListFragment() {
    }

    /**
     * onCreate replaces fileType from these arguments, so the field set here only matters until
     * then.
     */
    public FileListFragment( int type ) {
        fileType = type;
        Bundle args = new Bundle();
        args.putInt("file_type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without arguments.
        fileType = requireArguments().getInt("file_type");
        // The hosting activity, kept so loadFiles, the dialogs and the receiver can use it later.
        context = requireActivity();
        settings = PlayDataManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        rootView = view;

        RecyclerView recyclerView = view.findViewById(R.id.list_file_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FileListAdapter( context );
        adapter.setPackedState( 1, fileType );
        recyclerView.setAdapter(adapter);

        // Routes the adapter's row callbacks to onItemClick, onMoreClick and onMenuAction below.
        adapter.listener = this;

        Button search_btn = view.findViewById(R.id.btn_search_view);
        search_btn.setOnClickListener(new SearchClickListener(this,view, 0));

        Button search_btn_quit = view.findViewById(R.id.btn_search_view_quit);
        search_btn_quit.setOnClickListener(new SearchClickListener(this,view, 1));

        // FileScanReceiver handles these three actions: a finished scan, a change of the video or
        // audio filter, and opening the search panel.
        IntentFilter filter = new IntentFilter();
        filter.addAction("RecvScanFile");
        filter.addAction("OnlyShowFilterFile");
        filter.addAction("SearchFileFilter");

        receiver = new FileScanReceiver();
        // Registered on the activity context and unregistered in onDestroyView, so broadcasts are
        // handled only while this view exists.
        context.registerReceiver(receiver, filter );


        // The adapter and receiver must exist before this call, since loadFiles adds rows and may
        // start another activity.
        loadFiles();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // receiver is null only when onCreateView never ran for this instance.
        if( receiver != null ) {
            context.unregisterReceiver( receiver );
        }
    }

    /**
     * Reads the index without forcing a rescan. In flat mode an empty or null index shows a toast
     * and opens SelectScanFolderActivity instead of a list; grouped modes then just leave the list
     * empty, and a null index leaves fileMap unchanged.
     */
    public void loadFiles() {

        LinkedHashMap<String, FileIndex.FileEntry> entries = FileIndex.loadIndex(false);
        if( entries != null ) {
            if( entries.size() == 0 && ( fileType == 1 ) ) {
                Toast.makeText(context, "没有文件,请扫描", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setClass( requireActivity(), SelectScanFolderActivity.class);
                startActivity(intent);
                return;
            }
            fileMap = entries;
            if( fileType == 1 ) {
                populateAudioList( entries );
            }
            else {
                populateAdapter( entries, fileType );
            }
        }
        else {
            if( fileType == 1 ) {
                Toast.makeText(context, "没有文件,请扫描", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setClass( requireActivity(), SelectScanFolderActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Appends one row per file in the index map's insertion order, without clearing, so callers
     * clear the adapter first. Checks run in order: the search on the title, then the type filter,
     * where a setting of 1 skips video files, 2 skips all others, and any other value keeps every
     * file. Video files get the movie icon, others the mp3 icon.
     */
    public void populateAudioList(LinkedHashMap<String, FileIndex.FileEntry> entries) {
        if( entries != null ) {
            if( entries.size() > 0 ) {
                int file_type;
                file_type = settings.getLastPlayInt( "last_show_file_type", 0 );
                for (FileIndex.FileEntry entry : entries.values()) {
                    String title = entry.title;
                    String path = entry.path;
                    int icon_res = R.mipmap.mp3;

                    if( searchActive ) {
                        String display_name = title.toLowerCase();
                        if( !display_name.contains(searchKeyword.toLowerCase()) ) {
                            continue;
                        }
                    }
                    if( AppUtils.isVideoFile( path ) ) {
                        icon_res = R.mipmap.movie;
                        if( file_type == 1 ) {
                            continue;
                        }
                    }
                    else {
                        if( file_type == 2 ) {
                            continue;
                        }
                    }
                    FileListAdapter.MediaFileItem item = new FileListAdapter.MediaFileItem( path, icon_res );
                    // The label is a prefix string plus entry.flags formatted by formatTime, the
                    // same value RecentFileFragment divides by 1000 next to durations in seconds.
                    item.label = Constants.strings[45] + AppUtils.formatTime( entry.flags, 0 );
  	                adapter.addItem(item);
                }
            }
        }
        // Notifies even when nothing was added, so a cleared list still redraws empty.
        adapter.notifyDataSetChanged();
    }

    /**
     * Groups the filtered entries into lists keyed by parent directory (type 2), entry.folder (3)
     * or entry.category (4); any other type leaves mapList null and only notifies. Each list keeps
     * index order, but groups come out in HashMap order, except that pinned directories in type 2
     * are added first. Rows are appended, so callers clear the adapter first.
     */
    public void populateAdapter(LinkedHashMap<String, FileIndex.FileEntry> entries, int type ) {
        HashMap<String, ArrayList<FileIndex.FileEntry>> mapList = null;
        LinkedHashMap<String, Integer> top_list = null;
        FileListAdapter.MediaFileItem item;
        int icon_res = R.mipmap.folder;
        int file_type;

        file_type = settings.getLastPlayInt( "last_show_file_type", 0 );
        if( type == 2 ) { //list by dir
            if( entries != null ) {
                if( entries.size() > 0 ) {
                    mapList = new HashMap<>();
                    for (FileIndex.FileEntry entry : entries.values()) {
                        if (AppUtils.isVideoFile(entry.path)) {
                            if( file_type == 1 ) {
                                continue;
                            }
                        } else {
                            if( file_type == 2 ) {
                                continue;
                            }
                        }
                        // getParent of the full path is the group key, so /music/a.mp3 and
                        // /music/b.mp3 share the row /music.
                        String dir = new File( entry.path ).getParent();
                        ArrayList<FileEntry> files;
                        // Fetch or create the list, then put it back; the put changes nothing for
                        // an existing key but stores a newly created list.
                        if( mapList.containsKey( dir ) ) {
                            files = mapList.get( dir );
                        }
                        else {
                            files = new ArrayList<>();
                        }
                        files.add(entry);
                        mapList.put( dir, files );
                    }
                }
            }
        }
        else if( type == 3 ) { // list by album
            icon_res = R.mipmap.album;
            if( entries != null ) {
                if( entries.size() > 0 ) {
                    mapList = new HashMap<>();
                    for (FileEntry entry : entries.values()) {
                        if (AppUtils.isVideoFile(entry.path)) {
                            if( file_type == 1 ) {
                                continue;
                            }
                        } else {
                            if( file_type == 2 ) {
                                continue;
                            }
                        }
                        // Album grouping uses the entry's folder field as the key, not its path.
                        String album = entry.folder;
                        ArrayList<FileEntry> files;
                        if( mapList.containsKey( album ) ) {
                            files = mapList.get( album );
                        }
                        else {
                            files = new ArrayList<>();
                        }
                        files.add(entry);
                        mapList.put( album, files );
                    }
                }
            }
        }
        else if( type == 4 ) { //list by category
            icon_res = R.mipmap.author;
            if( entries != null ) {
                if( entries.size() > 0 ) {
                    mapList = new HashMap<>();
                    for (FileEntry entry : entries.values()) {
                        if (AppUtils.isVideoFile(entry.path)) {
                            if( file_type == 1 ) {
                                continue;
                            }
                        } else {
                            if( file_type == 2 ) {
                                continue;
                            }
                        }
                        // Entries with the same category string share one row.
                        String cate = entry.category;
                        ArrayList<FileEntry> files;
                        if( mapList.containsKey( cate ) ) {
                            files = mapList.get( cate );
                        }
                        else {
                            files = new ArrayList<>();
                        }
                        files.add(entry);
                        mapList.put( cate, files );
                    }
                }
            }
        }
        if( mapList != null ) {
            if( mapList.size() > 0 ) {
                // Only the directory tab shows pinned groups: paths from loadTopFiles(2) go into a
                // LinkedHashMap, which keeps their saved order and drops duplicates.
                if( fileType == 2 ) {
                    AbstractCollection<PlayDataManager.TopFile> top_files = PlayDataManager.getInstance().loadTopFiles(2);
                    top_list = new LinkedHashMap<>();
                    for (PlayDataManager.TopFile top_file : top_files) {
                        top_list.put(top_file.path, 1);
                    }

                    // A pinned directory with no files left after the type filter gets no row.
                    for (String key : top_list.keySet()) {
                        if( mapList.get( key ) == null ) {
                            continue;
                        }
                        item = new FileListAdapter.MediaFileItem(key, icon_res);
                        if( searchActive ) {
                            String display_name = item.getDisplayName().toLowerCase();
                            if( !display_name.contains(searchKeyword.toLowerCase()) ) {
                                continue;
                            }
                        }
                        // loopState 1 marks pinned rows; it is not set on the rows added below.
                        item.loopState = 1;
                        item.label = Constants.strings[46] + mapList.get(key).size();
                        adapter.addItem(item);
                    }
                }
                // Pinned keys are skipped here even when the search hid them above, so a pinned
                // directory appears at most once. Example: pinned [/b] with groups {/a: 3 files,
                // /b: 2 files} gives /b labelled with 2 first, then /a with 3.
                for( String key : mapList.keySet() ) {
                    if ( fileType == 2 ) {
                        if (( top_list != null ) && ( top_list.containsKey( key ) ) ) {
                            continue;
                        }
                        item = new FileListAdapter.MediaFileItem( key, icon_res );
                    }
                    else {
                        item = new FileListAdapter.MediaFileItem( key, icon_res );
                        if( fileType == 3 ) {
                            // Album rows take their cover from the first file of the group.
                            Bitmap bmp = AppUtils.loadAlbumCover( context, mapList.get( key ).get( 0 ).path, 1 );
                            item.thumbnail = bmp;
                        }
                    }
                    if( searchActive ) {
                        String display_name = item.getDisplayName().toLowerCase();
                        if( !display_name.contains(searchKeyword.toLowerCase()) ) {
                            continue;
                        }
                    }
                    // The count is the group's size after the type filter; the search only decides
                    // whether the row shows.
                    item.label = Constants.strings[46] + mapList.get(key).size();
                    adapter.addItem(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The last two actions carry intent_extra_content_pos, a zero-based tab position; adding one
     * maps it onto fileType so only the matching tab reacts, e.g. position 2 reaches only the
     * album tab (3).
     */
    public final class FileScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A finished scan forces the index to be read again.
            if( action.equals("RecvScanFile") ) {
                reloadFiles( true );
            }
            else if( action.equals("OnlyShowFilterFile") ) {
                int index = intent.getIntExtra("intent_extra_content_pos", 0) + 1;
                if( index != fileType ) {
                    return;
                }
                int type = intent.getIntExtra("FileTypeFilter", 0);
                // The filter is stored as a string, read back later with getLastPlayInt, and the
                // list is rebuilt from the cached fileMap without rescanning.
                settings.setLastPlayValue("last_show_file_type", "" + type );
                reloadFiles( false );
            }
            else if( action.equals("SearchFileFilter") ) {
                int index = intent.getIntExtra("intent_extra_content_pos", 0) + 1;
                if( index != fileType ) {
                    return;
                }
                // Only makes the search panel visible; the list itself is not changed here.
                rootView.findViewById( R.id.panel_search_view ).setVisibility( View.VISIBLE );
            }
        }
    }

    /**
     * Clears the rows, then refills them. With rebuild set, the index is reloaded and replaces
     * fileMap unless it comes back null; an empty index in flat mode shows a toast and returns
     * with the list left cleared. Without rebuild the cached fileMap is reused.
     */
    public void reloadFiles( boolean rebuild ) {
        adapter.clearItems();
	    if( rebuild ) {
		    // Passes true here, unlike loadFiles, because this path follows a scan.
		    LinkedHashMap<String, FileEntry> entries = FileIndex.loadIndex( true );
		    if( entries != null ) {
			    fileMap = entries;
			    if ( ( entries.size() == 0 ) && ( fileType == 1 ) ) {
				    Toast.makeText(context, "没有扫描到文件", Toast.LENGTH_SHORT).show();
			        return;
                }
            }
        }
        // fileMap is still null only when every index load so far returned null, and then the list
        // stays empty.
        if( fileMap != null ) {
		    if( fileType == 1 ) {
		        populateAudioList( fileMap );
            }
		    else {
			    populateAdapter( fileMap, fileType );
		    }
	    }
    }

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

    /**
     * Only the flat list reacts to a tap: a dialog offers removing the file or adding it to the
     * liked list. Path and position are captured now and used when a button is pressed.
     */
    @Override
    public void onItemClick(View view, int position) {
        if( fileType == 1 ) {
            FileListAdapter.FileItem item = adapter.getItem(position);
            String path = item.path;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(Constants.strings[47]);
            builder.setMessage(Constants.strings[48]) ;
            builder.setPositiveButton(Constants.strings[50], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if( fileMap != null ) {
                        // The file leaves the index map as well as the adapter's rows.
                        FileIndex.removeEntry( fileMap, path );
                    }
	                adapter.removeItem( position );
	                Toast.makeText(context, Constants.strings[52], Toast.LENGTH_SHORT).show();
	                dialog.dismiss(); }

            });
            builder.setNegativeButton( Constants.strings[49], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative button adds the path to the liked list rather than cancelling.
                    settings.addLiked( path );
                    Toast.makeText(context, Constants.strings[51], Toast.LENGTH_SHORT).show();
                    dialog.dismiss(); }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    /**
     * After a pin is added or removed, the whole list is cleared and reloaded from the index, so
     * pinned directories are placed first again.
     */
    @Override
    public void onMenuAction( int position, String action ) {
        if (action == "place_top_add" || action == "place_top_remove") {
            adapter.clearItems();
            loadFiles();
        }
    }

	/**
	 * In flat mode the file path is broadcast as FileListAction; in grouped modes item.path holds
	 * the group key (directory, album or category), which opens DetailFileActivity together with
	 * the tab type and the current type filter.
	 */
	@Override
	public void onMoreClick(View view, int position) {
		FileListAdapter.FileItem item = adapter.getItem( position );

        if( fileType == 1 ) {
            Intent intent = new Intent("FileListAction");
            intent.putExtra("file_path", item.path );
            context.sendBroadcast(intent);
        }
        else {
            int showFilter = settings.getLastPlayInt( "last_show_file_type", 0 );
            Intent intent = new Intent();
            intent.putExtra("DetailType", fileType );
            intent.putExtra("FileTypeFilter", showFilter );
            intent.putExtra("DetailTitle", item.path );
            intent.setClass(context, DetailFileActivity.class);
            startActivity(intent);
        }
	}
}
