package cn.mellelio.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import cn.bralaro.core.phone.protocol.ConnectInfo;
import cn.bralaro.core.phone.protocol.ConnectRequestData;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.progress.FileInformation;
import cn.bralaro.core.progress.FileInformationEvent;
import cn.bralaro.core.progress.ProgressManagerEvent;
import cn.bralaro.core.provider.ProgressQueue;
import cn.mellelio.AppRunner;
import cn.mellelio.ui.MainActivity;
import cn.mellelio.views.connectdialog.ConnectStateEvent;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The phone-to-phone server: the main screen starts XPlayerService, which runs WebServer on 22344. */
@RunWith(RobolectricTestRunner.class)
public class XPlayerServiceTest {

    /**
     * Set by startFromMainScreen; tearDown destroys it when non-null, and a test that destroys it
     * itself nulls it so it is not destroyed twice.
     */
    private ServiceController<XPlayerService> service;

    @Before
    public void setUp() throws Exception {
        AppRunner.fresh();
        // Clients live in the ServerManager singleton, so the list is emptied to keep clients from
        // earlier tests out of the counts.
        ServerManager.getInstance().clearClients();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
            // Waiting until nothing accepts on 22344 keeps the next test's server from finding the
            // port still taken.
            AppRunner.waitFor(() -> !listening(), 5000);
        }
    }

    /**
     * Opens and closes a plain socket: true if anything accepts on the port, false on any
     * connection error.
     */
    private static boolean listening() {
        try (Socket s = new Socket("127.0.0.1", 22344)) {
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** The service the main screen asked for. */
    private void startFromMainScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(AppRunner.app()).getNextStartedService();
        assertEquals(XPlayerService.class.getName(), started.getComponent().getClassName());
        // The first start command, delivered here by hand, is what brings the web server up.
        service = Robolectric.buildService(XPlayerService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void mainScreenStartsServerThatTakesHandshakeAndServesFiles() throws Exception {
        ShadowToast.reset();
        startFromMainScreen();
        // a bind right after the start finds that server starting, and starts no second one
        service.bind();
        // A second server would find the port taken and toast a start failure, as
        // portInUseToastsStartFailure shows, so zero toasts after the bind means only one server
        // started.
        assertTrue(AppRunner.waitFor(XPlayerServiceTest::listening, 5000));
        AppRunner.idle(200);
        assertEquals(0, ShadowToast.shownToastCount());

        ConnectRequestData peer = new ConnectRequestData();
        peer.setNickname("Friend");
        peer.setImei("peer-1");
        // The handshake's body is the peer's request; the reply is this phone's ConnectInfo, and
        // the peer becomes the only client.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:22344/waiter/connect").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(peer.toString().getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        ConnectInfo host = ConnectInfo.fromJson(IOUtils.toString(c.getInputStream(), "UTF-8"));
        assertEquals(AppPreferences.getNickname(), host.getNickname());
        assertEquals("android", host.getDeviceType());
        assertEquals(1, ServerManager.getInstance().getClientCount());
        assertEquals("Friend", ServerManager.getInstance().getClients().get(0).getNickname());
        // the picture the friend's list shows for this phone
        c = (HttpURLConnection) new URL("http://127.0.0.1:22344/waiter/avatar").openConnection();
        assertEquals("image/png", c.getContentType());
        try (InputStream in = c.getInputStream()) {
            assertTrue(android.graphics.BitmapFactory.decodeStream(in).getWidth() > 0);
        }
        // and the icon of an app installed here, for its list of apps
        c = (HttpURLConnection) new URL("http://127.0.0.1:22344/waiter/downloadAppIcon?ic=" + AppRunner.app().getPackageName()).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertTrue(android.graphics.BitmapFactory.decodeStream(in).getWidth() > 0);
        }

        // A 40000-byte file must come back byte for byte, while a path with no file must give 404.
        File song = AppRunner.mediaFile("/Music/a.mp3", 40000);
        c = (HttpURLConnection) new URL("http://127.0.0.1:22344/waiter/download?path=" + song.getPath()).openConnection();
        c = (HttpURLConnection) new URL("http://127.0.0.1:22344/waiter/download?path=" + song.getPath()).openConnection();
        byte[] got;
        try (InputStream in = c.getInputStream()) {
            got = IOUtils.toByteArray(in);
        }
        assertArrayEquals(Files.readAllBytes(song.toPath()), got);
        c = (HttpURLConnection) new URL("http://127.0.0.1:22344/waiter/download?path=/nothing").openConnection();
        assertEquals(404, c.getResponseCode());

        // Destroying here checks shutdown within the test, and nulling the field keeps tearDown
        // from destroying the service again.
        service.destroy();
        service = null;
        assertTrue(AppRunner.waitFor(() -> !listening(), 5000));
    }

    @Test
    public void peerUploadsAFileInChunksIntoItsTypeFolder() throws Exception {
        AppRunner.mountStorage();
        // Storage paths are set up after mounting, so getTypePath can name the folder the upload
        // is expected in.
        cn.bralaro.core.storage.StoragePaths.getInstance().initStoragePath();
        startFromMainScreen();
        assertTrue(AppRunner.waitFor(XPlayerServiceTest::listening, 5000));
        byte[] video = new byte[70000];
        // The fixed seed 7 gives the same 70000 bytes on every run.
        new java.util.Random(7).nextBytes(video);
        // Progress registers before the upload so it records the task's first event, TASK_ADDED.
        Progress progress = new Progress();
        File saved = upload(video);
        // Although the file is sent with the path /sdcard/DCIM/trip.mp4 and mime video/mp4, it
        // must land in the video type folder.
        assertEquals(cn.bralaro.core.storage.StoragePaths.getInstance().getTypePath("video"), saved.getParent());
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));

        // a received task from added to done, its md5 kept with its record
        FileInformation task = progress.last("trip.mp4");
        // Status 2 is the finished state this test expects, with all 70000 bytes counted.
        assertEquals(2, task.getStatus());
        assertEquals(70000, task.transferredBytes);
        assertEquals(ProgressManagerEvent.TASK_ADDED, progress.types.get(0).byteValue());
        assertEquals(ProgressManagerEvent.ALL_TASK_FINISHED, progress.types.get(progress.types.size() - 1).byteValue());
        // BigInteger with signum 1 reads the digest as a positive number, and %032x pads it to 32
        // hex digits, so leading zeros are kept.
        String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(video)));
        assertEquals(md5, task.md5);
        assertTrue(AppRunner.waitFor(() -> {
            // The history row may be written after the upload answers, so it is polled for up to
            // five seconds until its md5 matches.
            try (android.database.Cursor c2 = ProgressQueue.getInstance().query("history", new String[]{"md5"}, "_id=?", new String[]{String.valueOf(task.recordId)}, null)) {
                return c2.moveToFirst() && md5.equals(c2.getString(0));
            }
        }, 5000));

        // a second file of the same name is kept beside the first, its task naming where
        byte[] other = new byte[777];
        // 777 zero bytes under the same name must go to a different file and leave the first one
        // unchanged; the last trip.mp4 task carries the new path.
        File again = upload(other);
        assertFalse(saved.equals(again));
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        assertArrayEquals(other, Files.readAllBytes(again.toPath()));
        assertEquals(again.getPath(), progress.last("trip.mp4").filePath);
    }

    /** A friend sends bytes as /sdcard/DCIM/trip.mp4, in chunks; the answer names the file saved. */
    private static File upload(byte[] video) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:22344/waiter/upload").openConnection();
        c.setDoOutput(true);
        // Chunked streaming in 4096-byte pieces sends the body without a Content-Length, so the
        // server has to read it chunk by chunk.
        c.setChunkedStreamingMode(4096);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XB");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--XB\r\nContent-Disposition: form-data; name=\"path\"\r\n\r\n/sdcard/DCIM/trip.mp4\r\n"
                    + "--XB\r\nContent-Disposition: form-data; name=\"mime\"\r\n\r\nvideo/mp4\r\n"
                    + "--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"trip.mp4\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(video);
            out.write("\r\n--XB--\r\n".getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        // The response body is the path of the saved file.
        return new File(IOUtils.toString(c.getInputStream(), "UTF-8"));
    }

    @Test
    public void aBrokenUploadFailsItsTask() throws Exception {
        AppRunner.mountStorage();
        cn.bralaro.core.storage.StoragePaths.getInstance().initStoragePath();
        startFromMainScreen();
        assertTrue(AppRunner.waitFor(XPlayerServiceTest::listening, 5000));
        Progress progress = new Progress();
        byte[] head = ("--XB\r\nContent-Disposition: form-data; name=\"size\"\r\n\r\n50000\r\n"
                + "--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"cut.mp3\"\r\n"
                + "Content-Type: audio/mpeg\r\n\r\n").getBytes("UTF-8");
        try (Socket s = new Socket("127.0.0.1", 22344)) {
            OutputStream out = s.getOutputStream();
            // Content-Length promises the head plus 50000 bytes, but only 20000 follow before the
            // socket closes, so the server gets a short body.
            out.write(("POST /waiter/upload HTTP/1.1\r\nContent-Type: multipart/form-data; boundary=XB\r\n"
                    + "Content-Length: " + (head.length + 50000) + "\r\n\r\n").getBytes("UTF-8"));
            out.write(head);
            out.write(new byte[20000]);
            out.flush();
        }
        // Status 3 is the failed state the cut task must reach within five seconds.
        assertTrue(AppRunner.waitFor(() -> progress.last("cut.mp3") != null && progress.last("cut.mp3").getStatus() == 3, 5000));
        // the task's failed status is posted first, then the end of all tasks
        assertTrue(AppRunner.waitFor(() -> progress.types.contains(ProgressManagerEvent.ALL_TASK_FINISHED), 5000));
    }

    /** What ProgressManager tells: its events' types, and each task it reports. */
    public static class Progress {
        /**
         * Copy-on-write lists let events be added while the test thread iterates them, with no
         * locking.
         */
        final java.util.List<Byte> types = new java.util.concurrent.CopyOnWriteArrayList<>();
        final java.util.List<FileInformation> tasks = new java.util.concurrent.CopyOnWriteArrayList<>();

        Progress() {
            // Registering on the default bus routes ProgressManagerEvent and FileInformationEvent
            // posts to the two onEvent methods, matched by their parameter types.
            EventBus.getDefault().register(this);
        }

        /**
         * Keeps event types in arrival order, so tests can check the first and the last.
         */
        public void onEvent(ProgressManagerEvent event) {
            types.add(event.getType());
        }

        public void onEvent(FileInformationEvent event) {
            tasks.add(event.getInformation());
        }

        /**
         * Returns the last reported task with that name, since each later match replaces the
         * earlier one; null when none was reported.
         */
        FileInformation last(String name) {
            FileInformation found = null;
            for (FileInformation task : tasks) {
                if (name.equals(task.name)) {
                    found = task;
                }
            }
            return found;
        }
    }

    @Test
    public void handshakeWithoutBodyIsRefused() throws Exception {
        startFromMainScreen();
        assertTrue(AppRunner.waitFor(XPlayerServiceTest::listening, 5000));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:22344/waiter/connect").openConnection();
        c.setDoOutput(true);
        // Closing the output stream at once sends a POST with an empty body, which must give 400
        // and add no client.
        c.getOutputStream().close();
        assertEquals(400, c.getResponseCode());
        assertEquals(0, ServerManager.getInstance().getClientCount());
    }

    @Test
    public void portInUseToastsStartFailure() throws Exception {
        // Holding the port first makes the service's server fail to bind, which should show the
        // start-failure toast.
        try (ServerSocket taken = new ServerSocket(22344)) {
            ShadowToast.reset();
            startFromMainScreen();
            assertTrue(AppRunner.waitFor(() -> ShadowToast.getLatestToast() != null, 5000));
            // The toast uses a custom view, so its text is read from toast_text.
            TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
            assertEquals(AppRunner.app().getString(R.string.messenger_app_start_failure), text.getText().toString());
        }
    }

    @Test
    public void connectStatesShowAndClearTheNotification() throws Exception {
        startFromMainScreen();
        NotificationManager nm = AppRunner.app().getSystemService(NotificationManager.class);
        // TYPE_CREATED and then TYPE_FINISH_CONNECT each set the text of the first notification,
        // and TYPE_NORMAL must leave no notification at all.
        EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_CREATED));
        assertEquals(AppRunner.app().getString(R.string.notification_text_hotspot_created),
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
        EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_FINISH_CONNECT));
        assertEquals(AppRunner.app().getString(R.string.notification_text_connected),
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
        EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_NORMAL));
        assertFalse(shadowOf(nm).getAllNotifications().size() > 0);
    }
}
