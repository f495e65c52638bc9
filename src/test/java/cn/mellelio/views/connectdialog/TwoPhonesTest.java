/*
 * Plays one sharing session between two Robolectric copies of the app in separate JVMs, which talk
 * over real loopback sockets on port 22344. The host side builds its phone with phone(), opens the
 * hotspot, then starts the nested Friend class under JUnitCore in a child process and passes it
 * the SSID and password as system properties. After that, each side drives only its own
 * NewMainDialog and polls its state with in(). The two runs meet only through what they observe: a
 * join, a leave, a second join, and a disconnect by the host. phone() fills the static service,
 * main and dialog fields, and the helpers and both tearDown methods read them, so each test must
 * call phone() first.
 */
package cn.mellelio.views.connectdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.AppRunner;
import cn.mellelio.service.BoundXPlayerService;
import cn.mellelio.ui.MainActivity;

import in.xplayer.lite.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.ShadowWifiHotspot;

/**
 * Two phones on this machine, each its own process: this one (Ann, 127.0.0.1) hosts the hotspot,
 * Friend (Bob, 127.0.0.2) joins it from a second JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWifiHotspot.class)
public class TwoPhonesTest {

    static ServiceController<BoundXPlayerService> service;
    static MainActivity main;
    static NewMainDialog dialog;

    /** One phone: its Wi-Fi at address, its main screen, and its sharing server bound there. */
    static ShadowWifiHotspot phone(String nickname, String address) throws Exception {
        AppRunner.fresh();
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppPreferences.setNickname(nickname);
        ShadowWifiHotspot wifi = ShadowWifiHotspot.of((WifiManager) AppRunner.app().getSystemService(Context.WIFI_SERVICE));
        wifi.setOwnIp(address);
        // Set before the service is built below, because the wait at the end and tearDown both
        // poll this same address for a server.
        BoundXPlayerService.address = address;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog = main.findViewById(R.id.connect_dialog);
        // Robolectric only records startService calls, so the intent the activity sent is taken
        // here and the service is created and started by hand, with flags 0 and start id 1.
        Intent started = shadowOf(AppRunner.app()).getNextStartedService();
        service = Robolectric.buildService(BoundXPlayerService.class, started).create().startCommand(0, 1);
        // Setup fails unless a TCP connect to this address succeeds within the wait.
        assertTrue(AppRunner.waitFor(() -> listening(address), 5000));
        return wifi;
    }

    /**
     * Connects to port 22344 and closes at once; any IOException, such as a refused connection,
     * counts as not listening.
     */
    static boolean listening(String address) {
        try (Socket s = new Socket(address, 22344)) {
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    static boolean in(NewMainDialog.DIALOG_STATE state) {
        return dialog.getCurrentState() == state;
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        // The wait's result is ignored, so a slow shutdown doesn't fail the test, yet the port is
        // usually closed before the next run binds it.
        AppRunner.waitFor(() -> !listening(BoundXPlayerService.address), 5000);
    }

    @Test
    public void aFriendOnAnotherPhoneJoinsLeavesComesBackAndIsSentAwayOnDisconnect() throws Exception {
        ShadowWifiHotspot wifi = phone("Ann", "127.0.0.1");
        // The friend process gets the same literal as friend.pwd, which it types when joining.
        AppPreferences.putString("pwd_content", "secret");
        main.findViewById(R.id.share_send_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.open_ap_btn).performClick();
        // The shadow throws on startSoftAp, so after the button asks for it the hotspot comes on
        // only through this simulated settings switch.
        wifi.switchHotspotInSettings(true);
        assertTrue(AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.CREATE_SUCCESS), 5000));
        WifiManager wm = (WifiManager) AppRunner.app().getSystemService(Context.WIFI_SERVICE);

        File log = File.createTempFile("friend", ".log");
        // Uses this JVM's java binary and class path and hands over the SSID the app configured;
        // stdout and stderr both go to the temporary log.
        Process friend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"),
                "-Drobolectric.usePreinstrumentedJars=false",
                "-Dfriend.ssid=" + wm.getWifiApConfiguration().SSID, "-Dfriend.pwd=secret",
                "org.junit.runner.JUnitCore", Friend.class.getName())
                .redirectErrorStream(true).redirectOutput(log).start();
        try {
            // The long wait covers starting the second JVM, and Robolectric in it, before the
            // friend even scans.
            assertTrue("Bob joins", AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS), 90000));
            AppRunner.idle(500);
            assertEquals("Bob", ((TextView) main.findViewById(R.id.connected_friend_name_tv)).getText().toString());
            HttpURLConnection avatar = (HttpURLConnection) new URL("http://127.0.0.2:22344/waiter/avatar").openConnection();
            assertEquals("Bob's own server shows his picture", 200, avatar.getResponseCode());
            assertTrue("Bob leaves", AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.CREATE_HIDDEN), 30000));
            assertEquals(0, ServerManager.getInstance().getClientCount());
            assertTrue("Bob is back", AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS), 30000));

            // The host disconnects and confirms; the friend's final wait for NORMAL depends on
            // this step.
            main.findViewById(R.id.btn_interruption).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.NORMAL), 5000));
            // Process.waitFor returns false if the friend hasn't exited within 60 seconds, and the
            // test fails here.
            assertTrue(friend.waitFor(60, TimeUnit.SECONDS));
            assertEquals(new String(Files.readAllBytes(log.toPath())), 0, friend.exitValue());
        } finally {
            // In finally, so a failed assertion does not leave the friend JVM running.
            friend.destroy();
        }
    }

    /** The second phone, run by the test above in its own JVM. */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = ShadowWifiHotspot.class)
    public static class Friend {

        @After
        public void tearDown() {
            service.destroy();
        }

        @Test
        public void joinsLeavesJoinsAgainAndIsSentAway() throws Exception {
            ShadowWifiHotspot wifi = phone("Bob", "127.0.0.2");
            // The host's address becomes the gateway that a join reports; the BSSID is the key
            // under which the host's picture is looked up below.
            wifi.addNearbyHotspot(System.getProperty("friend.ssid"), "02:00:00:00:00:01", System.getProperty("friend.pwd"), "127.0.0.1");
            join();
            assertEquals("Ann", ServerManager.getInstance().getClients().get(0).getNickname());
            // Ann's picture is kept for her hotspot, so the next scan shows it there
            assertTrue(AppRunner.waitFor(() -> AppPreferences.loadBitmapFromProvider(AppRunner.app(), "02:00:00:00:00:01") != null, 5000));

            main.findViewById(R.id.btn_interruption).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue("left Ann's hotspot", AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.NORMAL), 10000));
            join();
            assertTrue("sent away by Ann", AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.NORMAL), 60000));
        }

        /** Receive, tap the one hotspot in sight, its password, and on. */
        private void join() throws Exception {
            main.findViewById(R.id.share_receive_btn).performClick();
            // Only the one added hotspot is expected, so the list's first child is its button.
            assertTrue(AppRunner.waitFor(() -> dialog.scanSize() == 1, 10000));
            ScanResultItemView list = main.findViewById(R.id.scan_list);
            ((FloatWithTextButton) list.getChildView(0)).getButton().performClick();
            assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text0)).setText(System.getProperty("friend.pwd"));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS_WAITING), 20000));
            main.findViewById(R.id.receive_wait_btn).performClick();
            // Checked without waiting, so the click must switch the dialog to CONNECT_SUCCESS
            // synchronously.
            assertTrue(in(NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS));
        }
    }
}
