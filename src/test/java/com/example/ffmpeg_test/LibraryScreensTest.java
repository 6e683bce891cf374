/*
 * Robolectric tests of the library screens: scan folder choice and the scan service, content tabs,
 * folder detail, downloads, albums, the all-files grid, recent, liked and shared files, the find
 * menu and sorting. Tests seed media with TestMedia.create and write the file index directly
 * through index(), so the screens read a known state. Lists are checked by binding single rows
 * with row() and clicking what they hold. Popup menus are reached through menuRow(), and playback
 * requests are read back with lastBroadcast(). setUp clears the PlayDataManager and FileIndex
 * static caches, so each test loads state afresh and does not see the last test's memory.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.player.FileIndex;
import app.player.PlayDataManager;

import com.example.ffmpeg_test.Service.ScanFileService;
import com.zlylib.fileselectorlib.ui.FileSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
    /**
     * The external storage Music dir where tests create their media files.
     */
    private File music;

    @Before
    public void setUp() {
        // Both singletons are static, so without this reset one test's albums, stats or index
        // would leak into the next.
        PlayDataManager.instance = null;
        FileIndex.cache = null;
        music = new File(Environment.getExternalStorageDirectory(), "Music");
    }

    /**
     * Walks the app's sent broadcasts from newest to oldest and returns the latest one with this
     * action, or null if none was sent.
     */
    static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    /** The row at position, as the list binds it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        // Makes a fresh holder of the row's view type and binds it, so the returned view carries
        // the adapter's listeners for that position without the list laying out. Every call makes
        // a new holder, so nothing set on an earlier returned view carries over.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Records seconds of play for path, as the player does today. */
    static void played(String path, int seconds) {
        // Today's and total play time are both set to seconds, and updateTime is now in epoch
        // seconds, so the stats count as played today. Any stats already stored for the path are
        // replaced.
        PlayDataManager.PlayStats stats = new PlayDataManager.PlayStats();
        stats.todayDuration = stats.totalDuration = seconds;
        stats.updateTime = (int) (System.currentTimeMillis() / 1000);
        PlayDataManager.getInstance().playInfo.put(path, stats);
    }

    /** The progress the list gives path's row. */
    static int progressOf(FileListAdapter adapter, String path) {
        // Casts the matching item to MediaFileItem to read its progress; throws an AssertionError
        // naming the path if no row has that path.
        for (FileListAdapter.FileItem item : adapter.items) {
            if (item.path.equals(path)) return ((FileListAdapter.MediaFileItem) item).progress;
        }
        throw new AssertionError(path);
    }

    /** Indexes the given files as the scan does. */
    static void index(String... paths) {
        // A LinkedHashMap keeps entries in the order the paths were given. All entries share the
        // folder, the category and a flags value of 6000, the same length the tests pass to
        // TestMedia.create.
        LinkedHashMap<String, FileIndex.FileEntry> map = new LinkedHashMap<>();
        for (String path : paths) {
            FileIndex.FileEntry entry = new FileIndex.FileEntry();
            entry.path = path;
            entry.title = new File(path).getName();
            entry.folder = "Lessons";
            entry.category = "Teacher";
            entry.flags = 6000;
            map.put(path, entry);
        }
        // Saves the map as the whole index, as a scan would.
        FileIndex.saveIndex(map);
    }

    @Test
    public void scanPicksAFolderAndIndexesItsLongMedia() throws Exception {
        // Only the 6000 length file is expected in the index afterwards; the 3000 one is left out.
        String lesson = TestMedia.create(music, "lesson.mp3", 6000, "Lessons", "Teacher");
        TestMedia.create(music, "beep.mp3", 3000, null, null);
        Context app = RuntimeEnvironment.getApplication();
        // All-files access is allowed so that the scan screen can browse and scan external
        // storage.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        org.robolectric.android.controller.ActivityController<SelectScanFolderActivity> controller =
                Robolectric.buildActivity(SelectScanFolderActivity.class).setup();
        SelectScanFolderActivity activity = controller.get();
        activity.findViewById(R.id.btn_scan_path).performClick();
        // The scan path button starts a folder picker for a result; that intent then opens a real
        // FileSelectorActivity.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        FileSelectorActivity selector = Robolectric.buildActivity(FileSelectorActivity.class, pick).setup().get();
        // Clicks the Music entry at its index among the picker's folders, in the ListView that is
        // the first child of the content view.
        int position = selector.folders.indexOf(music.getAbsolutePath());
        ((ListView) ((android.view.ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0))
                .performItemClick(null, position, position);
        // The picker's result goes back to the scan activity as RESULT_OK; pause and resume
        // follow, and the stored folder list ends in a newline.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        controller.pause().resume();
        assertEquals(music.getAbsolutePath() + "\n", PlayDataManager.getInstance().getLastPlayString("last_scan_folder"));

        ScanFileService service = Robolectric.buildService(ScanFileService.class).create().get();
        // Registers the service's binder, so the activity's bindService connects to this
        // ScanFileService instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, ScanFileService.class), service.onBind(null));
        activity.findViewById(R.id.btn_do_scan).performClick();
        // The scan runs off the main thread, so this polls up to 100 times, 20 ms apart (about 2
        // s), idling the main looper until scanStatus is 1.
        for (int i = 0; i < 100 && activity.scanStatus != 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, activity.scanStatus);
        LinkedHashMap<String, FileIndex.FileEntry> found = FileIndex.loadIndex(true);
        assertEquals(1, found.size());
        assertEquals(6000, found.get(lesson).flags);
        assertEquals("Lessons", found.get(lesson).folder);
        assertTrue(((TextView) activity.findViewById(R.id.tv_scan_file)).getText().toString().contains("1"));

        // A long press on the scan file list clears the stored scan folders to an empty string.
        activity.findViewById(R.id.tv_scan_file_list).performLongClick();
        assertEquals("", PlayDataManager.getInstance().getLastPlayString("last_scan_folder"));
    }

    @Test
    public void contentTabsListTheIndexAndPlayOrOpenARow() throws Exception {
        String a = TestMedia.create(music, "a.mp3", 6000, null, null);
        // b sits in a subfolder, so the index covers two folders and the folder tab shows two
        // rows.
        String b = TestMedia.create(new File(music, "more"), "b.mp4", 6000, null, null);
        index(a, b);
        org.robolectric.android.controller.ActivityController<ContentFileActivity> screen =
                Robolectric.buildActivity(ContentFileActivity.class).setup();
        // rebuilt as after a rotation: each tab comes back with its own view
        screen.recreate();
        ContentFileActivity activity = screen.get();
        // The tab count is checked after the rebuild, with the main looper then idled so the
        // fragments load their lists.
        assertEquals(4, activity.tabLayout.getTabCount());
        shadowOf(Looper.getMainLooper()).idle();

        FileListFragment files = (FileListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, files.adapter.getItemCount());
        row(files.rootView.findViewById(R.id.list_file_view), 0).findViewById(R.id.btn_item_more).performClick();
        // The row's more button plays the file: it broadcasts FileListAction with the row's path.
        assertEquals(a, lastBroadcast("FileListAction").getStringExtra("file_path"));

        activity.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        FileListFragment folders = (FileListFragment) activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals(2, folders.adapter.getItemCount());
        // The test does not fix the order of the folder rows, so the Music row is found by its
        // path.
        int musicRow = folders.adapter.getItem(0).path.equals(music.getAbsolutePath()) ? 0 : 1;
        row(folders.rootView.findViewById(R.id.list_file_view), musicRow).findViewById(R.id.btn_item_more).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailFileActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(music.getAbsolutePath(), detail.getStringExtra("DetailTitle"));
        // A folder row opens DetailFileActivity with the folder path as DetailTitle and DetailType
        // 2, the same pair the folder detail tests pass in.
        assertEquals(2, detail.getIntExtra("DetailType", 0));

        // a row's dialog: liked, then removed from the index
        row(files.rootView.findViewById(R.id.list_file_view), 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // In the row dialog the negative button likes the file; the positive button, used below,
        // drops it from the index.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayDataManager.getInstance().likedFiles.contains(b));
        row(files.rootView.findViewById(R.id.list_file_view), 1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FileIndex.loadIndex(true).get(b));

    }

    @Test
    public void folderDetailListsSearchesAndResetsAFile() throws Exception {
        String a = TestMedia.create(music, "alpha.mp3", 6000, null, null);
        String b = TestMedia.create(music, "beta.mp3", 6000, null, null);
        index(a, b);
        // recordPlay returns the stats it stores; moving their startTime back 30 s before a second
        // record gives a, in effect, a longer span of play.
        PlayDataManager.PlayStats stats = PlayDataManager.getInstance().recordPlay(a, 1, true);
        stats.startTime -= 30;
        PlayDataManager.getInstance().recordPlay(a, 2, true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailFileActivity.class)
                .putExtra("DetailType", 2).putExtra("DetailTitle", music.getAbsolutePath());
        DetailFileActivity activity = Robolectric.buildActivity(DetailFileActivity.class, intent).setup().get();
        assertEquals(2, activity.adapter.getItemCount());

        // With the search flag on, "bet" narrows the list to beta.mp3; the call after it, with the
        // flag off and an empty string, brings back both rows.
        activity.loadFiles(2, music.getAbsolutePath(), true, "bet", 0);
        assertEquals(1, activity.adapter.getItemCount());
        activity.loadFiles(2, music.getAbsolutePath(), false, "", 0);

        RecyclerView list = activity.findViewById(R.id.list_detail_view);
        row(list, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PlayDataManager.getInstance().getDailySnapshot(a).totalDuration);
        assertEquals(0, new PlayDataManager(activity).getDailySnapshot(a).totalDuration);

        // The rows stay in index order, alpha then beta, so row 1 plays b.
        row(list, 1).findViewById(R.id.btn_item_more).performClick();
        assertEquals(b, lastBroadcast("FileListAction").getStringExtra("file_path"));
    }

    @Test
    public void downloadsAreListedByAlbumAndPlay() throws Exception {
        String a = TestMedia.create(music, "news.mp3", 6000, null, null);
        index(a);
        // Records a as downloaded under the album name "Lessons", which becomes the first category
        // tab.
        PlayDataManager.getInstance().updateDownload(a, "Lessons", 64, 64);
        played(a, 3);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals("Lessons", activity.categoryTabs.getTabAt(0).getText().toString());
        assertEquals(1, activity.adapter.getItemCount());
        // 3 s of a 6 s file, in percent of (6 + 1) s
        assertEquals(42, progressOf(activity.adapter, a));
        row(activity.findViewById(R.id.rv_download_file_detail), 0).findViewById(R.id.btn_item_more).performClick();
        assertEquals(a, lastBroadcast("FileListAction").getStringExtra("file_path"));
        // Playing from the downloads screen also finishes it.
        assertTrue(activity.isFinishing());
    }

    /** The row at position in the latest popup menu. */
    static View menuRow(int position) {
        // Takes the latest popup the app showed, as the app's BasePopupWindow, and binds a row of
        // its main_menu_view list.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return row(((app.popup.BasePopupWindow) popup).contentView.findViewById(R.id.main_menu_view), position);
    }

    @Test
    public void albumListCreatesPinsDeletesAndOpensAlbums() throws Exception {
        String a = TestMedia.create(music, "one.mp3", 6000, null, null);
        index(a);
        AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        list.findViewById(R.id.btn_menu_more).performClick();
        // Menu row 0 shows the new album panel; each click of the add button then creates an album
        // from the text box.
        menuRow(0).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.panel_new_album).getVisibility());
        for (String name : new String[]{"Morning", "Evening", "Night"}) {
            ((EditText) list.findViewById(R.id.edit_album_name)).setText(name);
            list.findViewById(R.id.btn_new_album).performClick();
        }
        assertEquals(3, list.adapter.getItemCount());
        // New albums go to the top, so the order is Night, Evening, Morning and row 2 is Morning.
        assertEquals("Night", list.adapter.getAlbum(0).name);

        // pin Morning: it moves to the top
        row(list.findViewById(R.id.rv_album_list), 2).findViewById(R.id.btn_item_more).performClick();
        // After the pin the order is Morning, Night, Evening, so row 2 is now Evening.
        menuRow(0).performClick();
        assertEquals("Morning", list.adapter.getAlbum(0).name);
        assertEquals(1, list.adapter.getAlbum(0).top);
        // delete Evening (a long press, as its label says)
        row(list.findViewById(R.id.rv_album_list), 2).findViewById(R.id.btn_item_more).performClick();
        menuRow(2).performLongClick();
        assertEquals(2, list.adapter.getItemCount());
        assertFalse(PlayDataManager.getInstance().loadAlbums().containsKey("Evening"));

        // an empty album does not open; a filled one does
        row(list.findViewById(R.id.rv_album_list), 0).performClick();
        // Morning has no files yet, so a click on its row starts nothing.
        assertNull(shadowOf(list).getNextStartedActivity());
        PlayDataManager.getInstance().albums.get("Morning").addFile(a);
        row(list.findViewById(R.id.rv_album_list), 0).performClick();
        assertEquals("Morning", shadowOf(list).getNextStartedActivity().getStringExtra("AlbumName"));

        // albums and pins are kept
        PlayDataManager.getInstance().saveAlbums();
        // Dropping the instance makes the new screen load albums and pins back from storage, which
        // shows they were saved.
        PlayDataManager.instance = null;
        AlbumListActivity again = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        assertEquals(2, again.adapter.getItemCount());
        assertEquals("Morning", again.adapter.getAlbum(0).name);
        assertEquals(1, PlayDataManager.getInstance().loadAlbums().get("Morning").getFileCount());
    }

    @Test
    public void folderFilesGoIntoAnAlbumWhoseDetailRepeatsAndPlays() throws Exception {
        String a = TestMedia.create(music, "one.mp3", 6000, null, null);
        String b = TestMedia.create(music, "two.mp3", 6000, null, null);
        index(a, b);
        // Loads the stored albums first, so that Morning is added to them and then saved with
        // them.
        PlayDataManager.getInstance().ensureAlbumsLoaded();
        PlayDataManager.getInstance().albums.put("Morning", new PlayDataManager.Album("Morning"));
        PlayDataManager.getInstance().saveAlbums();

        // folder detail: multi-select both rows, add them to the album
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailFileActivity.class)
                .putExtra("DetailType", 2).putExtra("DetailTitle", music.getAbsolutePath());
        DetailFileActivity folder = Robolectric.buildActivity(DetailFileActivity.class, intent).setup().get();
        folder.findViewById(R.id.btn_menu_more).performClick();
        // Menu row 1 turns on multi-select, and each row's check box then marks it.
        menuRow(1).performClick();
        assertTrue(folder.adapter.check_mode);
        RecyclerView files = folder.findViewById(R.id.list_detail_view);
        row(files, 0).findViewById(R.id.check_multi_sel).performClick();
        row(files, 1).findViewById(R.id.check_multi_sel).performClick();
        folder.findViewById(R.id.btn_menu_more).performClick();
        // Menu row 2 opens a second popup listing albums; its row 0 is Morning, the only album.
        menuRow(2).performClick();
        menuRow(0).performClick();
        assertEquals(2, PlayDataManager.getInstance().getAlbumFiles("Morning").size());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class).putExtra("AlbumName", "Morning");
        // Play stats are set before the detail screen opens, so its rows show the same 42 percent
        // as the other lists.
        played(a, 3);
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, open).setup().get();
        assertEquals(2, detail.adapter.getItemCount());
        assertEquals(42, progressOf(detail.adapter, a));
        // repeat only the second file
        detail.findViewById(R.id.btn_menu_more).performClick();
        menuRow(0).performClick();
        // Menu row 0 turns on selection here; only row 1 is checked, and menu row 1 then stores
        // repeat positions keyed by index.
        row(detail.findViewById(R.id.rv_album_detail), 1).findViewById(R.id.check_multi_sel).performClick();
        detail.findViewById(R.id.btn_menu_more).performClick();
        menuRow(1).performClick();
        assertEquals(1, PlayDataManager.getInstance().getRepeatPositions("Morning").size());
        assertTrue(PlayDataManager.getInstance().getRepeatPositions("Morning").containsKey(1));
        detail.findViewById(R.id.btn_menu_more).performClick();
        // A long press on menu row 2 clears all repeat positions, leaving none for the album.
        menuRow(2).performLongClick();
        assertNull(PlayDataManager.getInstance().getRepeatPositions("Morning"));
        // Leaves multi-select, so the row's more button plays instead of selecting.
        detail.adapter.setMultiSelect(-1);

        row(detail.findViewById(R.id.rv_album_detail), 1).findViewById(R.id.btn_item_more).performClick();
        Intent play = lastBroadcast("FileListAction");
        // A play from an album names the album and the row index, not just a file path.
        assertEquals("Morning", play.getStringExtra("play_album"));
        assertEquals(1, play.getIntExtra("play_album_index", -1));
    }

    @Test
    public void allFilesGridOpensEachScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // Gives the grid an external dir to work with before it is built.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        AllFileActivity grid = Robolectric.buildActivity(AllFileActivity.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.rv_all_file_detail);
        assertEquals(6, list.getAdapter().getItemCount());
        // a row that showed no count shows the next item's count
        AllFileAdapter tiles = (AllFileAdapter) list.getAdapter();
        ((AllFileAdapter.AllFileItem) tiles.files.get(0)).count = 0;
        ((AllFileAdapter.AllFileItem) tiles.files.get(1)).count = 3;
        // One holder is bound to tile 0, whose count is 0, and then to tile 1, whose count is 3,
        // so the view must show again what the first bind may have hidden.
        RecyclerView.ViewHolder tile = tiles.createViewHolder(list, 0);
        tiles.bindViewHolder(tile, 0);
        tiles.bindViewHolder(tile, 1);
        assertEquals(View.VISIBLE, tile.itemView.findViewById(R.id.file_content).getVisibility());
        // without all-files access the first entries ask for it
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        row(list, 0).performClick();
        assertEquals(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(grid).getNextStartedActivity().getAction());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Class<?>[] screens = {ContentFileActivity.class, OnlineFileActivity.class, AlbumListActivity.class,
                RecentFileActivity.class, DownloadActivity.class, SelectScanFolderActivity.class};
        // Once access is allowed, tile i opens screens[i], in the grid's order.
        for (int i = 0; i < screens.length; i++) {
            row(list, i).performClick();
            assertEquals(screens[i].getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void recentLikedAndSharedFiles() throws Exception {
        String a = TestMedia.create(music, "recent.mp3", 6000, null, null);
        String b = TestMedia.create(music, "liked.mp3", 6000, null, null);
        index(a, b);
        PlayDataManager prefs = PlayDataManager.getInstance();
        // Writes the recent list straight to filelist/recent.txt as a serialized LinkedList of a
        // then b, then loads it back into the manager.
        java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(
                app.player.AppUtils.createExternalDirectories("filelist") + "/recent.txt"));
        out.writeObject(new java.util.LinkedList<>(java.util.Arrays.asList(a, b)));
        out.close();
        prefs.recentFiles = prefs.loadRecentFiles();
        prefs.addLiked(b);
        played(a, 3);

        org.robolectric.android.controller.ActivityController<RecentFileActivity> screen =
                Robolectric.buildActivity(RecentFileActivity.class).setup();
        // rebuilt as after a rotation: each tab comes back with its own list
        screen.recreate();
        RecentFileActivity recent = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each tab is a separate RecentFileFragment: index 0 lists recent files, index 1 only
        // liked ones.
        RecentFileFragment recentTab = (RecentFileFragment) recent.getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, recentTab.adapter.getItemCount());
        assertEquals(42, progressOf(recentTab.adapter, a));
        RecentFileFragment likedTab = (RecentFileFragment) recent.getSupportFragmentManager().getFragments().get(1);
        assertEquals(1, likedTab.adapter.getItemCount());
        assertEquals(b, likedTab.adapter.getItem(0).path);

        // Row 0 of the recent tab holds b, the last entry in the stored list.
        row(recentTab.getView().findViewById(R.id.list_file_view), 0).findViewById(R.id.btn_item_more).performClick();
        assertEquals(b, lastBroadcast("FileListAction").getStringExtra("file_path"));
        row(recentTab.getView().findViewById(R.id.list_file_view), 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayDataManager.getInstance().loadRecentFiles().contains(b));

        // a file shared into the app opens the player when it is not running
        Intent share = new Intent(Intent.ACTION_SEND).setType("audio/mpeg")
                .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(a)));
        // A shared audio file is stored as last_file, and MainActivity is started because the
        // player is not running.
        RecentFileActivity shared = Robolectric.buildActivity(RecentFileActivity.class, share).setup().get();
        assertEquals(a, PlayDataManager.getInstance().getLastPlayString("last_file"));
        assertEquals(MainActivity.class.getName(), shadowOf(shared).getNextStartedActivity().getComponent().getClassName());
        // and goes to the running player as FileListAction
        com.example.ffmpeg_test.Util.SuperPlayerApplication.instance.launchState = 0;
        share.putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(b)));
        RecentFileActivity toPlayer = Robolectric.buildActivity(RecentFileActivity.class, share).setup().get();
        assertEquals(b, lastBroadcast("FileListAction").getStringExtra("file_path"));
        assertTrue(toPlayer.isFinishing());
    }

    @Test
    public void findMenuSearchesScansAndFiltersByType() throws Exception {
        String a = TestMedia.create(music, "talk.mp3", 6000, null, null);
        String b = TestMedia.create(music, "film.mp4", 6000, null, null);
        index(a, b);
        ContentFileActivity activity = Robolectric.buildActivity(ContentFileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FileListFragment files = (FileListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, files.adapter.getItemCount());

        activity.findViewById(R.id.btn_menu_more).performClick();
        // Menu row 3 keeps only the video row (film.mp4); menu row 4 brings back both.
        menuRow(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, files.adapter.getItemCount());
        assertEquals(b, files.adapter.getItem(0).path);
        activity.findViewById(R.id.btn_menu_more).performClick();
        menuRow(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, files.adapter.getItemCount());

        activity.findViewById(R.id.btn_menu_more).performClick();
        menuRow(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, files.rootView.findViewById(R.id.panel_search_view).getVisibility());
        ((EditText) files.rootView.findViewById(R.id.edit_search_view)).setText("TALK");
        files.rootView.findViewById(R.id.btn_search_view).performClick();
        assertEquals(1, files.adapter.getItemCount());
        assertEquals(a, files.adapter.getItem(0).path);

        activity.findViewById(R.id.btn_menu_more).performClick();
        // Menu row 1 opens the scan folder screen.
        menuRow(1).performClick();
        assertEquals(SelectScanFolderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void folderDetailSortsByDuration() throws Exception {
        String a = TestMedia.create(music, "a.mp3", 9000, null, null);
        String b = TestMedia.create(music, "b.mp3", 6000, null, null);
        index(a, b);
        // index() gives every entry flags 6000, so a's flags are raised to 9000 to match its
        // length before the screen loads.
        LinkedHashMap<String, FileIndex.FileEntry> map = FileIndex.loadIndex(true);
        map.get(a).flags = 9000;
        FileIndex.saveIndex(map);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailFileActivity.class)
                .putExtra("DetailType", 2).putExtra("DetailTitle", music.getAbsolutePath());
        DetailFileActivity activity = Robolectric.buildActivity(DetailFileActivity.class, intent).setup().get();
        assertEquals(a, activity.adapter.getItem(0).path);
        activity.findViewById(R.id.btn_menu_more).performClick();
        // Before menu row 3 a is first; after it b, with the smaller flags value of 6000, comes
        // first.
        menuRow(3).performClick();
        assertEquals(b, activity.adapter.getItem(0).path);
    }
}
