/*
 * Lists files for one tab: fileType 1 shows recently played files, 2 liked files, and 3 recently
 * played files that have marked segments. The stored path list is read once in onCreateView,
 * walked from its last element to its first, and each path is looked up in the file index; paths
 * missing from the index are skipped. Each row shows play time today and in total from
 * getDailySnapshot. Taps and menu actions remove a row and, for tabs 1 and 2, the stored path as
 * well.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import app.constants.Constants;
import app.player.AppUtils;
import app.player.FileIndex;
import app.player.FileIndex.FileEntry;
import app.player.PlayDataManager;

public final class RecentFileFragment extends Fragment implements FileListAdapter.FileActionListener {

	public FileListAdapter adapter;
	/**
	 * 1 recent, 2 liked, 3 recent with marked segments; set from the arguments in onCreate.
	 */
	public int fileType;
	public Context context;

	public PlayDataManager settings = null;

	/**
	 * The framework recreates the fragment through this constructor; onCreate reads the type back
	 * from the arguments.
	 */
	public RecentFileFragment() {
	}

	public RecentFileFragment( int type ) {
		fileType = type;
		Bundle args = new Bundle();
		args.putInt("file_type", type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fileType = requireArguments().getInt("file_type");
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		context = requireActivity();

		View view = inflater.inflate( R.layout.fragment_audio, container, false );

		RecyclerView recyclerView = view.findViewById(R.id.list_file_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		if( fileType == 1 ) {
			// The recent tab uses its own row layout; the other tabs use the adapter's default.
			adapter = new FileListAdapter( context, R.layout.recent_file_view_item );
		}
		else {
			adapter = new FileListAdapter( context );
		}
		adapter.setPackedState( 2, fileType );
		recyclerView.setAdapter(adapter);

		adapter.listener = this;

		List<String> file_list = null;

		settings = PlayDataManager.getInstance();
		settings.getLastPlayString( "last_file" );

		// Starts as an empty list so any other fileType adds no rows.
		file_list = new LinkedList<>();
		if( fileType == 1 ) {
			file_list = settings.loadRecentFiles();
		}
		else {
			if( fileType == 2 ) {
				file_list = settings.loadLikedFiles();
			}
			else if( fileType == 3 ) {
				file_list = settings.loadRecentFiles();
			}
		}

		// When the path list or the index is null or empty, nothing is added and no notify is
		// sent.
		if( ( file_list != null ) && ( file_list.size() != 0 ) ) {
			LinkedHashMap<String, FileEntry> entries = FileIndex.loadIndex( false );
			if( ( entries != null ) && ( entries.size() != 0 ) ) {
				// Walking backwards puts the last stored path at the top of the list.
				for (int i = file_list.size() - 1; i >= 0 ; i--) {
					String path = file_list.get(i);
					FileEntry entry = entries.get( path );
					if( entry != null ) {
						int icon_res = R.mipmap.mp3;
						if( AppUtils.isVideoFile( path ) ) {
							icon_res = R.mipmap.movie;
						}

						FileListAdapter.MediaFileItem item = new FileListAdapter.MediaFileItem( entry.path, icon_res );
						PlayDataManager.PlayStats stats = settings.getDailySnapshot( path );
						int today_total = stats.todayDuration;  // 单位秒
						int history_total = stats.totalDuration; // 单位秒
						// Stats are in seconds and are multiplied by 1000L before formatTime,
						// matching the millisecond entry.flags; the long literal also keeps the
						// product from overflowing int.
						String desc_meta = Constants.strings[45] + AppUtils.formatTime(entry.flags, 0)
								+ Constants.strings[57] + AppUtils.formatTime( today_total * 1000L, 0 )
								+ Constants.strings[58] + AppUtils.formatTime( history_total * 1000L, 0 );
						if (fileType == 1) {
							// history seconds times 100, divided by flags / 1000 + 1; the + 1
							// avoids division by zero. Example: 90 s played with flags 180000
							// gives 9000 / 181 = 49.
							item.progress = ((history_total * 100) / ((entry.flags / 1000) + 1));
						} else if (fileType == 3) {
							// Tab 3 drops the flags part, appends the marked-segment count, and
							// skips files without segments entirely.
							desc_meta = Constants.strings[57] + AppUtils.formatTime( today_total * 1000L, 0 )
									+ Constants.strings[58] + AppUtils.formatTime(history_total * 1000L, 0);
							LinkedList mark_list = settings.loadMarkSegmentsByDuration(path, entry.flags);
							if( (mark_list != null) && (mark_list.size() > 0) ) {
								desc_meta += "  收藏段: " + mark_list.size();
							} else {
								continue;
							}
						}
						item.label = desc_meta;
						adapter.addItem( item );
					}
				}
				// One notify after every row has been added.
				adapter.notifyDataSetChanged();
			}
		}

		return view;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Every tab asks before removing the tapped row. The path is read from the adapter when the
	 * button is pressed; tabs 1 and 2 also drop it from the stored recent or liked list, while tab
	 * 3 only removes the row, so it comes back on the next load.
	 */
	@Override
	public void onItemClick(View view, int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		builder.setTitle(Constants.strings[47]);
		builder.setMessage(Constants.strings[50]) ;
		builder.setPositiveButton(Constants.strings[50], new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String path = adapter.getItem(position).path;
				if (fileType == 1) {
					settings.removeRecent( path );
				}
				else if (fileType == 2) {
					settings.removeLiked( path );
				}
				adapter.removeItem( position );
				Toast.makeText( context, Constants.strings[52], Toast.LENGTH_SHORT ).show();
				dialog.dismiss(); }

		});

		// The negative button only closes the dialog.
		builder.setNegativeButton(Constants.strings[53], new DismissClickListener() );
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public boolean onItemLongClick(View view, int position) {

		return false;
	}

	/**
	 * The remove action does the same removal as the dialog, without asking.
	 */
	@Override
	public void onMenuAction( int position, String action ) {
		String path = adapter.getItem(position).path;
		if( action == "remove" ) {
			if( fileType == 1 ) {
				settings.removeRecent( path );
			}
			else if( fileType == 2 ) {
				settings.removeLiked( path );
			}
			adapter.removeItem( position );
		}
	}

	/**
	 * Broadcasts the file path as FileListAction, as FileListFragment does for its flat list.
	 */
	@Override
	public void onMoreClick(View view, int position) {
		FileListAdapter.FileItem item = adapter.getItem( position );
		Intent intent = new Intent("FileListAction");
		intent.putExtra("file_path", item.path );
		context.sendBroadcast(intent);
	}
}
