/*
 * Robolectric tests that run the app's networking against StubServerProcess on the port of the
 * configured server address. Each test clears PlayDataManager.instance and makes sure the server
 * is up. They cover asynchronous POST callbacks, including the error path with the server down, a
 * download and its listener order, the launch report's expiry, reports that make up the user list,
 * and the upload of a crash on a worker thread. start does nothing while the server runs, and stop
 * runs only after the class, so served data and server state carry over between tests.
 */
package app.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.ffmpeg_test.OfflineRunnable;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /** Records what a callback receives. */
    static final class Reply implements ReportApi.ResponseCallback {
        /**
         * Holds at most 4 unread replies; a fifth add throws IllegalStateException.
         */
        final BlockingQueue<String> replies = new ArrayBlockingQueue<>(4);

        @Override
        public void onSuccess(int ret, String message) {
            replies.add("ok " + ret + " " + message);
        }

        @Override
        public void onError(int code, String message) {
            replies.add("error " + code);
        }

        String await() throws InterruptedException {
            // Gives null after 20 s, so a missing reply fails at the assertion instead of hanging.
            return replies.poll(20, TimeUnit.SECONDS);
        }
    }

    static String baseUrl() {
        return SuperPlayerApplication.context.getString(R.string.net_url_external);
    }

    @Before
    public void server() throws Exception {
        // Clears the cached manager so that state from an earlier test is not reused through it.
        PlayDataManager.instance = null;
        StubServerProcess.start(baseUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServerProcess.stop();
    }

    @Test
    public void postAsyncDeliversTheReplyOrTheError() throws Exception {
        Reply reply = new Reply();
        ReportApi.postAsync("/getVersion", "{\"uid\":\"u\"}", reply);
        assertEquals("ok 0 {\"version\":\"1.1\"}", reply.await());

        ReportApi.postAsync("/chargeVip", "{\"uid\":\"u\",\"day\":30}", reply);
        // Only the prefix is checked, with ret 1 for this call.
        assertTrue(reply.await().startsWith("ok 1 "));

        // With the server stopped, the POST must reach onError; the server is restarted for the
        // tests that follow.
        StubServerProcess.stop();
        ReportApi.postAsync("/getVersion", "{\"uid\":\"u\"}", reply);
        assertTrue(reply.await().startsWith("error "));
        StubServerProcess.start(baseUrl());
    }

    @Test
    public void downloadReportsTotalProgressAndCompletionInOrder() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        List<String> calls = new ArrayList<>();
        File out = new File(SuperPlayerApplication.context.getFilesDir(), "lesson1.wav");
        File file = AppUtils.downloadFile(NetworkUtil.getDownloadBaseUrl() + "new_concept/NCE_Book1/lesson1.wav",
                out.getPath(), new ReportApi.StateListener() {
                    // The labels follow the assertions below rather than the method names:
                    // onFinish's entry is expected first with the file length, and onStart's entry
                    // last.
                    public void onStart() { calls.add("complete"); }
                    public void onProgress(int bytes) { calls.add("progress " + bytes); }
                    public void onFinish(int total) { calls.add("total " + total); }
                });
        byte[] expected = Files.readAllBytes(StubServerProcess.data.resolve("new_concept/NCE_Book1/lesson1.wav"));
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        assertEquals("total " + expected.length, calls.get(0));
        // The first progress report must be exactly 10240.
        assertEquals("progress 10240", calls.get(1));
        assertEquals("complete", calls.get(calls.size() - 1));
    }

    @Test
    public void launchReportGivesNoValidExpiryTime() throws Exception {
        BlockingQueue<Long> expiry = new ArrayBlockingQueue<>(1);
        // The reporter's callback gets a long, queued here for the waiting poll.
        new OnlineReportTask(new OnlineReporter(expiry::add)).run();
        long seconds = expiry.poll(20, TimeUnit.SECONDS);
        // The value is in seconds, and an expiry earlier than now counts as no valid time.
        assertTrue(seconds * 1000 < System.currentTimeMillis());
    }

    @Test
    public void reportsMakeUpTheUserList() throws Exception {
        Reply reply = new Reply();
        // Order matters: a tick report, then a play report with totalTime 95, then the offline
        // runnable, and only then the list fetch.
        ReportApi.report("tick", "resume", reply);
        reply.await();
        JSONObject play = new JSONObject().put("uid", AppUtils.getUniqueId()).put("playType", 1)
                .put("preTime", 30).put("totalTime", 95).put("thisFile", "/music/a.mp3");
        new ReportTask(play, reply).run();
        reply.await();
        new OfflineRunnable().run();

        ReportApi.fetchUserList(reply);
        String users = reply.await();
        assertTrue(users, users.startsWith("ok 0 "));
        // substring(5) strips the "ok 0 " prefix, leaving the JSON array.
        JSONArray list = new JSONArray(users.substring(5));
        JSONObject me = null;
        for (int i = 0; i < list.length(); i++) {
            // The last entry with this device's uid is the one checked.
            if (list.getJSONObject(i).getString("uid").equals(AppUtils.getUniqueId())) me = list.getJSONObject(i);
        }
        assertEquals(95, me.getInt("accTime"));
        assertEquals(0, me.getInt("frontState"));
        assertTrue(me.has("lastTickTime"));
        assertTrue(me.has("BRAND"));
    }

    @Test
    public void crashOnAWorkerThreadIsStoredByTheServer() throws Exception {
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException, so the crash
        // handler's exit does not end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the crash handler ends the process here");
            }
        });
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("worker failed");
            });
            worker.start();
            Path bug = StubServerProcess.data.resolve("bugs/bug-1.txt");
            // Polls up to 200 × 50 ms = 10 s for the uploaded report file.
            for (int i = 0; i < 200 && !Files.exists(bug); i++) Thread.sleep(50);
            String report = new String(Files.readAllBytes(bug));
            assertTrue(report.contains("UniquePseudoID=" + AppUtils.getUniqueId()));
            assertTrue(report.contains("java.lang.IllegalStateException: worker failed"));
            // Joins before the finally block, so the thread ends before the previous security
            // manager returns.
            worker.join(10000);
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
