/*
 * Drives the app under Robolectric through a scripted user session and prints each screen. It puts
 * media on external storage, launches the splash screen, and moves through the main screen's Play
 * tabs into the player, equalizer and video screens. It then goes through the Discover and About
 * tabs into settings, and ends with Send and Receive. Each screen goes to show, which numbers it
 * with the shared counter n, writes a PNG and prints its texts. Activities are reached with
 * AppRunner.follow after a click, and services the app asks for are created by hand from their
 * recorded intents. The order of steps matters: the sharing server must be running before the HTTP
 * probe, the peer's handshake and the upload.
 */
package cn.mellelio;

import android.app.Activity;

import java.io.File;

import androidx.appcompat.widget.Toolbar;

import in.xplayer.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (its name is outside surefire's includes): starts the app as a user would and
 * prints what each screen shows, drawing each to target/screens/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = standin.ShadowWifiHotspot.class)
public class StartApp {

    /**
     * Counts screens across the whole run; show increments it before use, so the first picture is
     * screen1 and no two pictures share a name.
     */
    private int n = 0;

    /**
     * Prints a heading with the running number, the caption and the activity's class name, then
     * the screen's texts, and last the absolute path of its PNG.
     */
    private void show(Activity a, String what) throws Exception {
        n++;
        System.out.println("== screen " + n + ": " + what + " (" + a.getClass().getSimpleName() + ")");
        // drawn first: a pager's page change advances only when it is drawn
        File png = AppRunner.snapshot(a, "screen" + n);
        System.out.print(AppRunner.texts(a));
        System.out.println("   png: " + png.getAbsolutePath());
    }

    /**
     * Mirrors a file or a whole folder tree under to, recursing into each directory entry and
     * creating the parent folders before each file copy; existing files are replaced, so a second
     * run into the same storage overwrites rather than fails.
     */
    private static void copy(java.io.File from, java.io.File to) throws java.io.IOException {
        if (from.isDirectory()) {
            for (java.io.File f : from.listFiles()) copy(f, new java.io.File(to, f.getName()));
        } else {
            to.getParentFile().mkdirs();
            java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    public void start() throws Exception {
        // Storage is mounted and access granted before any media is written, since every file
        // below goes under the external storage directory.
        AppRunner.mountStorage();
        AppRunner.grantStorage();
        // media the user has: the folder given as -Dstart.media, else two small samples
        String media = System.getProperty("start.media");
        if (media != null) {
            // The given folder lands under Media on external storage with its tree kept as it is.
            copy(new java.io.File(media), new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Media"));
        } else {
            AppRunner.mediaFile("Music/Sample song.mp3", 2048);
            // The clip is given an H.264 video track and an AAC audio track by MIME type, so the
            // app can treat it as a video with sound.
            AppRunner.videoTracks(AppRunner.mediaFile("Movies/Sample clip.mp4", 4096), "video/avc", "audio/mp4a-latm");
        }
        // Indexes the media just written; it has to come after the files exist so the app's lists
        // can find them.
        AppRunner.mediaStore();
        Activity splash = AppRunner.launcher();
        show(splash, "splash");
        // The idle gives the splash time to move on before follow picks up the activity it
        // started.
        AppRunner.idle(1000);
        Activity main = AppRunner.follow(splash);
        // The condition never holds, so this wait runs its full 2000 ms, giving the main screen
        // time to fill its lists.
        AppRunner.waitFor(() -> false, 2000);
        show(main, "main screen, Play tab: music");
        // the host's part: it runs the sharing service the main screen started
        android.content.Intent server = org.robolectric.Shadows.shadowOf(AppRunner.app()).getNextStartedService();
        // Robolectric only records startService, so the recorded intent is used to create the
        // service and deliver its first start here, with flags 0 and start id 1.
        org.robolectric.Robolectric.buildService(cn.mellelio.service.XPlayerService.class, server).create().startCommand(0, 1);
        AppRunner.waitFor(() -> false, 1000);
        // The path is URL-encoded because the file name holds a space; the request goes to the
        // download endpoint on port 22344, and getResponseCode is what sends it.
        java.net.HttpURLConnection probe = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:22344/waiter/download?path="
                + java.net.URLEncoder.encode(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music/Sample song.mp3").getPath(), "UTF-8")).openConnection();
        System.out.println("== sharing server on 22344: " + probe.getResponseCode() + ", " + probe.getContentLength() + " bytes");
        androidx.recyclerview.widget.RecyclerView songs = main.findViewById(R.id.audio_listview);
        // Only rows that hold an audio_name view are songs; the first such row is clicked and the
        // loop stops, so other rows are passed over.
        for (int i = 0; i < songs.getChildCount(); i++) {
            if (songs.getChildAt(i).findViewById(R.id.audio_name) != null) {
                songs.getChildAt(i).performClick();
                break;
            }
        }
        Activity player = AppRunner.follow(main);
        // The null check lets the run go on when the click opened no player.
        if (player != null) {
            AppRunner.waitFor(() -> false, 1000);
            show(player, "now playing (Play > Music > a song)");
            player.findViewById(R.id.music_equalizer).performClick();
            AppRunner.idle(500);
            show(player, "equalizer (Now playing > EQ)");
            // Back leaves the equalizer, and finish ends the player before the run returns to the
            // main screen's pager.
            player.onBackPressed();
            player.finish();
        }
        androidx.viewpager.widget.ViewPager play = main.findViewById(R.id.playPager);
        // Page 1 of the Play pager is the videos list and page 2, further down, the folders; each
        // two-second wait lets the page load before it is drawn.
        play.setCurrentItem(1);
        AppRunner.waitFor(() -> false, 2000);
        show(main, "Play tab: videos");
        androidx.recyclerview.widget.RecyclerView videos = main.findViewById(R.id.video_listview);
        // With no video rows there is nothing to open, so the video player step is skipped.
        if (videos.getChildCount() > 0) {
            videos.getChildAt(0).performClick();
            Activity video = AppRunner.follow(main);
            if (video != null) {
                AppRunner.idle(1000);
                show(video, "video player (Play > Video > a video)");
                video.finish();
            }
        }
        play.setCurrentItem(2);
        AppRunner.waitFor(() -> false, 2000);
        show(main, "Play tab: folders");

        // Moves the main screen to the tab that holds DiscoverFragment, by fragment class.
        AppRunner.tab((androidx.fragment.app.FragmentActivity) main, cn.mellelio.ui.discover.DiscoverFragment.class);
        show(main, "main screen, Discover tab");

        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.discoverPager)).setCurrentItem(3);
        // Page 3 of the Discover pager is drawn as Featured; the second row of its list, index 1,
        // is the site opened next.
        AppRunner.idle(1000);
        show(main, "Discover > Featured");
        androidx.recyclerview.widget.RecyclerView sites = main.findViewById(R.id.recyclerView);
        sites.getChildAt(1).performClick();
        Activity download = AppRunner.follow(main);
        if (download != null) {
            AppRunner.idle(1000);
            show(download, "music download page (Featured > a site)");
        }

        AppRunner.tab((androidx.fragment.app.FragmentActivity) main, cn.mellelio.ui.discover.AboutFragment.class);
        show(main, "main screen, About tab");

        ((Toolbar) main.findViewById(R.id.setting_toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // The settings item of the About toolbar's menu is fired directly, and the activity it
        // starts is taken with follow.
        Activity settings = AppRunner.follow(main);
        AppRunner.idle(1000);
        show(settings, "settings (About > Settings)");
        // After this click the same settings activity is drawn again, with no follow, for the
        // player settings.
        settings.findViewById(R.id.player_setting_layout).performClick();
        AppRunner.idle(1000);
        show(settings, "player settings (Settings > Player settings)");
        // Settings are closed before share, which works only on the main screen.
        settings.finish();
        share(main);
    }

    /**
     * Takes no dialog argument and reads the most recently shown one, so it must be called right
     * after the dialog of interest appears.
     */
    private static void dialogTexts(String what) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("== dialog: " + what);
        System.out.print(AppRunner.texts(d.getWindow().getDecorView()));
    }

    /** Send and Receive on the main screen; the phone's Wi-Fi is the stand-in shadow. */
    private void share(Activity main) throws Exception {
        // The WifiManager's shadow lets the test switch the hotspot as the user would in system
        // settings and place hotspots nearby.
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) AppRunner.app().getSystemService(android.content.Context.WIFI_SERVICE);
        standin.ShadowWifiHotspot wifi = standin.ShadowWifiHotspot.of(wm);
        // The connect view is kept so its state can be printed after disconnecting, joining and
        // connecting.
        cn.mellelio.views.connectdialog.NewMainDialog connect = main.findViewById(R.id.connect_dialog);
        main.findViewById(R.id.share_send_btn).performClick();
        AppRunner.waitFor(() -> false, 1500);
        show(main, "Send: creating the hotspot");
        dialogTexts("the system keeps the hotspot switch");
        // The dialog's button asks for the system hotspot settings; Robolectric only records that
        // activity, and its component is printed.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.open_ap_btn).performClick();
        System.out.println("== opened: " + org.robolectric.Shadows.shadowOf(AppRunner.app()).getNextStartedActivity().getComponent());
        wifi.switchHotspotInSettings(true); // the user, in the system settings
        AppRunner.waitFor(() -> false, 2500);
        show(main, "hotspot " + wm.getWifiApConfiguration().SSID + " created");
        main.onBackPressed();
        AppRunner.waitFor(() -> false, 1000);
        show(main, "created hotspot hidden (back): waiting for friends");
        cn.bralaro.core.phone.protocol.ConnectRequestData bob = new cn.bralaro.core.phone.protocol.ConnectRequestData();
        bob.setNickname("Bob");
        bob.setImei("bob");
        bob.setIp("127.0.0.3");
        cn.bralaro.core.utils.HttpUtils.post("http://127.0.0.1:22344/waiter/connect", bob.toString(), true);
        AppRunner.waitFor(() -> false, 1500);
        show(main, "a friend joined: the friends list");
        // Bob sends a song: the server keeps it under XPlayer/audio as a received, tracked task
        java.net.HttpURLConnection up = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:22344/waiter/upload").openConnection();
        // The multipart body is built by hand with boundary XB: a size field of 3000, the imei
        // field that ties the upload to the joined peer, then 3000 zero bytes as the file and the
        // closing boundary.
        up.setDoOutput(true);
        up.setRequestProperty("Content-Type", "multipart/form-data; boundary=XB");
        try (java.io.OutputStream out = up.getOutputStream()) {
            out.write(("--XB\r\nContent-Disposition: form-data; name=\"size\"\r\n\r\n3000\r\n--XB\r\nContent-Disposition: form-data; name=\"imei\"\r\n\r\nbob\r\n"
                    + "--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"Bob song.mp3\"\r\nContent-Type: audio/mpeg\r\n\r\n").getBytes("UTF-8"));
            out.write(new byte[3000]);
            out.write("\r\n--XB--\r\n".getBytes("UTF-8"));
        }
        // Reading the response waits for the upload to complete, so the task looked up next has
        // had its whole transfer.
        String saved = org.apache.commons.io.IOUtils.toString(up.getInputStream(), "UTF-8");
        cn.bralaro.core.progress.FileInformation got = cn.bralaro.core.progress.ProgressManager.getInstance().findInfo("127.0.0.3", null, 2);
        System.out.println("== received from Bob: " + saved + " (task status " + got.getStatus() + ", " + got.transferredBytes + " bytes, md5 " + got.md5 + ")");
        main.findViewById(R.id.btn_interruption).performClick();
        AppRunner.idle(100);
        dialogTexts("Disconnect");
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button ends the session, the hotspot is switched off as a user would
        // in settings.
        AppRunner.waitFor(() -> false, 1500);
        wifi.switchHotspotInSettings(false);
        show(main, "disconnected: " + connect.getCurrentState());

        // Places a hotspot the scan can find, whose password is the one typed into the dialog
        // below.
        wifi.addNearbyHotspot("ADY-Qm9i", "02:00:00:00:00:01", "secret", "127.0.0.1");
        main.findViewById(R.id.share_receive_btn).performClick();
        // Waits up to 5000 ms for the scan list to hold a result, since its first item is clicked
        // next.
        AppRunner.waitFor(() -> connect.scanSize() > 0, 5000);
        AppRunner.waitFor(() -> false, 1000);
        show(main, "Receive: a friend's hotspot in sight");
        ((cn.mellelio.views.connectdialog.FloatWithTextButton) ((cn.mellelio.views.connectdialog.ScanResultItemView) main.findViewById(R.id.scan_list)).getChildView(0)).getButton().performClick();
        AppRunner.waitFor(() -> false, 1000);
        dialogTexts("password");
        android.app.Dialog password = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) password.findViewById(R.id.text0)).setText("secret");
        ((androidx.appcompat.app.AlertDialog) password).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The four-second wait after the password's OK gives the join time to finish before its
        // state is printed.
        AppRunner.waitFor(() -> false, 4000);
        show(main, "joined the friend's hotspot: " + connect.getCurrentState());
        // The wait button moves on from the joined state, and the state printed after it shows
        // where the connection ended up.
        main.findViewById(R.id.receive_wait_btn).performClick();
        AppRunner.waitFor(() -> false, 1000);
        show(main, "connected: " + connect.getCurrentState());
    }
}
