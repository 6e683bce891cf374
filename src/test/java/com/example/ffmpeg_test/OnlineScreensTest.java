/*
 * Tests the online catalogue, the group detail list, and the download flow against
 * StubServerProcess. The stub is started at the app's external URL before every test and stopped
 * once after the class. Each test first clears the PlayDataManager singleton and the FileIndex
 * cache, so signed-in users and indexed files from earlier tests do not carry over. Network work
 * ends off the main thread, so waitFor repeatedly idles the main looper until a condition holds.
 * The row helper reads the rows currently attached to the detail list.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.player.AppUtils;
import app.player.FileIndex;
import app.player.PlayDataManager;
import app.player.StubServerProcess;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest {

    @Before
    public void server() throws Exception {
        // Clearing both singletons makes the next getInstance or loadIndex start from scratch;
        // marking external storage as mounted lets createExternalDirectories create the download
        // folders.
        PlayDataManager.instance = null;
        FileIndex.cache = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServerProcess.start(RuntimeEnvironment.getApplication().getString(R.string.net_url_external));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServerProcess.stop();
    }

    /**
     * Polls up to 400 times, idling the main looper and sleeping 25 ms each round (about 10 s in
     * all), then asserts, so a condition that never holds fails the test instead of hanging it.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Only rows already added to the list count, so an index past the rows loaded so far yields
     * null.
     */
    static View row(android.app.Activity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.content_download_list)).getChildAt(index);
    }

    @Test
    public void catalogueShowsGroupsAndOpensAnItem() throws Exception {
        OnlineFileActivity catalogue = Robolectric.buildActivity(OnlineFileActivity.class).setup().get();
        // The tab layout appears only after the catalogue arrives, so the wait covers both its
        // creation and its two tabs.
        waitFor(() -> catalogue.tabLayout != null && catalogue.tabLayout.getTabCount() == 2);
        assertEquals("movie", catalogue.groups.get(0).groupName);
        assertEquals(1, catalogue.adapter.getItemCount());
        catalogue.tabLayout.getTabAt(1).select();
        assertEquals("NCE_Book1", catalogue.adapter.files.get(0).key);

        // With no user name stored, opening an item starts the login screen instead of the detail
        // screen.
        catalogue.openFileDetail(null, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(catalogue).getNextStartedActivity().getComponent().getClassName());

        // one recycled row: a cached picture, then an item whose picture is still downloading,
        // then an item without one; the row shows each item's own picture or the app icon
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 4x4 PNG serves both as the locally cached picture and as the picture the stub serves
        // for the late item.
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        Files.write(new File(AppUtils.createExternalDirectories("download/online/pic"), "cached.png").toPath(), png.toByteArray());
        Files.createDirectories(StubServerProcess.data.resolve("pics"));
        Files.write(StubServerProcess.data.resolve("pics/late.png"), png.toByteArray());
        OnlineFileAdapter.OnlineFileItem cached = new OnlineFileAdapter.OnlineFileItem("cached", catalogue);
        cached.path = "pics/cached.png";
        OnlineFileAdapter.OnlineFileItem late = new OnlineFileAdapter.OnlineFileItem("late", catalogue);
        late.path = "pics/late.png";
        OnlineFileAdapter pictures = new OnlineFileAdapter();
        pictures.files.add(cached);
        pictures.files.add(late);
        pictures.files.add(new OnlineFileAdapter.OnlineFileItem("plain", catalogue));
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder =
                pictures.createViewHolder(catalogue.findViewById(R.id.rv_online_file_detail), 0);
        android.widget.ImageView picture = holder.itemView.findViewById(R.id.img_file_desc);
        // One holder is bound to the three items in turn: cached, late, then one with no path.
        pictures.bindViewHolder(holder, 0);
        pictures.bindViewHolder(holder, 1);
        // While the late item's picture is still downloading, the row shows the app icon.
        assertEquals(R.mipmap.app, shadowOf(picture.getDrawable()).getCreatedFromResId());
        pictures.bindViewHolder(holder, 2);
        // After the download lands in the local picture folder and the looper has run for a while,
        // the row, now bound to the plain item, still shows the app icon and not the late picture.
        waitFor(() -> new File(AppUtils.createExternalDirectories("download/online/pic"), "late.png").length() == png.size());
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(R.mipmap.app, shadowOf(picture.getDrawable()).getCreatedFromResId());

        PlayDataManager.getInstance().setLastPlayValue("last_user_name", "amy@example.com");
        OnlineFileActivity signedIn = Robolectric.buildActivity(OnlineFileActivity.class).setup().get();
        // Once signed in, the activity lands on tab 100 with one item listed.
        waitFor(() -> signedIn.currentTab == 100 && signedIn.adapter.getItemCount() == 1);
        signedIn.findViewById(R.id.tv_menu_more).performClick();
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.ToastContentSub);
        // The more menu shows a dialog whose text is download_tip formatted with 10 and 100.
        assertEquals(signedIn.getString(R.string.download_tip, 10, 100), tip.getText().toString());
        signedIn.openFileDetail(null, 0);
        Intent detail = shadowOf(signedIn).getNextStartedActivity();
        // Signed in, opening the first item starts the detail screen for that item's id.
        assertEquals("clip_a", detail.getStringExtra("OnlineFileId"));
    }

    @Test
    public void groupDetailListsFilesAndMore() throws Exception {
        File item = StubServerProcess.data.resolve("new_concept/Long_List").toFile();
        // Twelve files on the stub for one group, so the detail list needs more than the ten rows
        // it first shows.
        for (int i = 0; i < 12; i++) TestWav.write(new File(item, String.format("part%02d.wav", i)), 300);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OnlineFileDetailActivity.class)
                .putExtra("OnlineFileName", "Long_List").putExtra("OnlineFileId", "Long_List");
        org.robolectric.android.controller.ActivityController<OnlineFileDetailActivity> controller =
                Robolectric.buildActivity(OnlineFileDetailActivity.class, open).setup();
        OnlineFileDetailActivity detail = controller.get();
        ViewGroup list = detail.findViewById(R.id.content_download_list);
        waitFor(() -> list.getChildCount() == 10);
        assertEquals("part00.wav", ((TextView) row(detail, 0).findViewById(R.id.text_file)).getText().toString());
        assertEquals("00:00:00", ((TextView) row(detail, 0).findViewById(R.id.text_duration)).getText().toString());

        com.example.ffmpeg_test.Util.ReboundScrollView scroll = detail.findViewById(R.id.scroll_detail);
        View screen = detail.getWindow().getDecorView();
        // Measuring and laying out the window at 480x400 gives the scroll view real heights;
        // without this, scrolling to the bottom would not move it.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 400);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Scrolling to the bottom and letting a second of looper time pass loads the two remaining
        // rows.
        waitFor(() -> list.getChildCount() == 12);
    }

    @Test
    public void downloadChargesTheScoreAndPlays() throws Exception {
        PlayDataManager.getInstance().setLastPlayValue("last_user_name", "bob@example.com");
        String save = AppUtils.createExternalDirectories("download/online/media/NCE_Book1") + "/lesson1.wav";
        // The shadow reports a duration of 1600 ms for the save path; the file index later records
        // this value.
        ShadowMediaMetadataRetriever.addMetadata(save, MediaMetadataRetriever.METADATA_KEY_DURATION, "1600");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OnlineFileDetailActivity.class)
                .putExtra("OnlineFileName", "NCE_Book1").putExtra("OnlineFileId", "NCE_Book1");
        OnlineFileDetailActivity detail = Robolectric.buildActivity(OnlineFileDetailActivity.class, open).setup().get();
        waitFor(() -> ((ViewGroup) detail.findViewById(R.id.content_download_list)).getChildCount() == 2);
        // The first row shows the lyric marker, since the item has a lyric on the stub.
        assertEquals(View.VISIBLE, row(detail, 0).findViewById(R.id.text_lyric).getVisibility());
        assertEquals("00:00:01", ((TextView) row(detail, 0).findViewById(R.id.text_duration)).getText().toString());

        row(detail, 0).findViewById(R.id.pic_download).performClick();
        // The play icon appears only once the download has finished.
        waitFor(() -> row(detail, 0).findViewById(R.id.pic_play).getVisibility() == View.VISIBLE);
        assertArrayEquals(Files.readAllBytes(StubServerProcess.data.resolve("new_concept/NCE_Book1/lesson1.wav")),
                Files.readAllBytes(new File(save).toPath()));
        // The download also brings the lyric file, saved beside the media with a .lrc extension.
        assertTrue(new File(save.replace(".wav", ".lrc")).exists());
        // The file index records the duration from the metadata (1600) in the entry's flags.
        assertEquals(1600, FileIndex.loadIndex(true).get(save).flags);
        // The user's remaining score is read back from the stub until it shows the charge.
        waitFor(() -> "90".equals(app.player.NetworkUtil.post("/getDownScore", "{\"uid\":\"u\",\"userName\":\"bob@example.com\"}").message));

        row(detail, 0).findViewById(R.id.pic_play).performClick();
        // Playing a downloaded row hands its local path to the player through the FileListAction
        // broadcast.
        assertEquals(save, LibraryScreensTest.lastBroadcast("FileListAction").getStringExtra("file_path"));
    }

    @Test
    public void aRefusedDownloadShowsTheServersText() throws Exception {
        PlayDataManager.getInstance().setLastPlayValue("last_user_name", "poor@example.com");
        // Takes 95 from this user's score on the stub before opening the screen, so the download
        // below is refused.
        app.player.NetworkUtil.post("/updateDownScore", "{\"uid\":\"u\",\"file\":\"x\",\"score\":-95,\"userName\":\"poor@example.com\"}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OnlineFileDetailActivity.class)
                .putExtra("OnlineFileName", "clip_a").putExtra("OnlineFileId", "clip_a");
        OnlineFileDetailActivity detail = Robolectric.buildActivity(OnlineFileDetailActivity.class, open).setup().get();
        waitFor(() -> ((ViewGroup) detail.findViewById(R.id.content_download_list)).getChildCount() == 1);
        row(detail, 0).findViewById(R.id.pic_download).performClick();
        // The toast carries the text the server sent with the refusal, after a fixed prefix.
        waitFor(() -> "下载出错:download score is not enough".equals(ShadowToast.getTextOfLatestToast()));
    }
}
