package cn.mellelio.views.connectdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.bralaro.core.phone.protocol.ConnectRequestData;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.HttpUtils;
import cn.mellelio.AppRunner;
import cn.mellelio.service.XPlayerService;
import cn.mellelio.ui.MainActivity;

import in.xplayer.lite.R;

import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.ShadowWifiHotspot;

/**
 * Connecting two phones from the main screen: "Send" hosts a hotspot, "Receive" scans and joins
 * one, then the friends list; the phone's Wi-Fi is the stand-in shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWifiHotspot.class)
public class ConnectTest {

    private MainActivity main;
    private NewMainDialog dialog;
    private ShadowWifiHotspot wifi;
    private ServiceController<XPlayerService> service;

    @Before
    public void setUp() throws Exception {
        AppRunner.fresh();
        ServerManager.getInstance().clearClients();
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppPreferences.setNickname("Ann");
        wifi = ShadowWifiHotspot.of((WifiManager) AppRunner.app().getSystemService(Context.WIFI_SERVICE));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog = main.findViewById(R.id.connect_dialog);
        // the sharing server the main screen asked for
        Intent started = shadowOf(AppRunner.app()).getNextStartedService();
        service = Robolectric.buildService(XPlayerService.class, started).create().startCommand(0, 1);
        assertTrue(AppRunner.waitFor(ConnectTest::listening, 5000));
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        AppRunner.waitFor(() -> !listening(), 5000);
    }

    private static boolean listening() {
        try (Socket s = new Socket("127.0.0.1", 22344)) {
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private boolean in(NewMainDialog.DIALOG_STATE state) {
        return dialog.getCurrentState() == state;
    }

    /** Send: the system keeps the switch, so the user opens it from the dialog's settings link. */
    private void hostHotspot() throws Exception {
        main.findViewById(R.id.share_send_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.open_ap_btn).performClick();
        Intent settings = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals("com.android.settings.TetherSettings", settings.getComponent().getClassName());
        wifi.switchHotspotInSettings(true);
        assertTrue(AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.CREATE_SUCCESS), 5000));
    }

    @Test
    public void sendHostsAHotspotNamedForTheUserAndBackHidesIt() throws Exception {
        hostHotspot();
        WifiManager wm = (WifiManager) AppRunner.app().getSystemService(Context.WIFI_SERVICE);
        assertEquals("ADY-QW5u", wm.getWifiApConfiguration().SSID);
        assertEquals("Ann", cn.bralaro.core.ap.ApNameUtils.splitName("ADY-QW5u")[1]);
        // the app came back to the front once the hotspot was on
        assertEquals(MainActivity.class.getName(), shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());

        main.onBackPressed();
        AppRunner.idle(500);
        assertTrue(in(NewMainDialog.DIALOG_STATE.CREATE_HIDDEN));
        assertTrue("the screen is usable again", !dialog.isShowing());
        View friendsBar = main.findViewById(R.id.friends_bar);
        assertEquals(View.VISIBLE, friendsBar.getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.waiting_tv)).getText().toString().endsWith("Ann"));
    }

    @Test
    public void aFriendJoiningTheHostShowsInTheListAndDisconnectEndsIt() throws Exception {
        hostHotspot();
        ConnectRequestData peer = new ConnectRequestData();
        peer.setNickname("Bob");
        peer.setImei("bob-1");
        peer.setIp("127.0.0.3");
        HttpUtils.post("http://127.0.0.1:22344/waiter/connect", peer.toString(), true);
        assertTrue(AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS), 5000));
        AppRunner.idle(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.friend_list_part).getVisibility());
        assertEquals("Bob", ((TextView) main.findViewById(R.id.connected_friend_name_tv)).getText().toString());

        main.findViewById(R.id.btn_interruption).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.NORMAL), 5000));
        assertEquals(0, ServerManager.getInstance().getClientCount());
    }

    @Test
    public void receiveFindsTheHotspotJoinsWithItsPasswordAndShakesHands() throws Exception {
        wifi.addNearbyHotspot("ADY-Qm9i", "02:00:00:00:00:01", "secret", "127.0.0.1");
        wifi.addNearbyHotspot("HomeWifi", "02:00:00:00:00:02", "other", "127.0.0.9");
        main.findViewById(R.id.share_receive_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> dialog.scanSize() == 1, 5000));

        ScanResultItemView list = main.findViewById(R.id.scan_list);
        FloatWithTextButton bob = (FloatWithTextButton) list.getChildView(0);
        bob.getButton().performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.text0)).setText("secret");
        ((AlertDialog) password).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // joined Bob's hotspot, whose server (here this phone's own) took the handshake
        assertTrue(AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS_WAITING), 10000));
        assertEquals("ADY-Qm9i", cn.bralaro.core.ap.utils.NetworkUtils.getCurrentApName(AppRunner.app()));
        // the host's picture is kept for its hotspot, so the next scan shows it there
        assertTrue(AppRunner.waitFor(() -> cn.bralaro.core.prefs.AppPreferences.loadBitmapFromProvider(AppRunner.app(), "02:00:00:00:00:01") != null, 5000));
        assertTrue(AppRunner.waitFor(() -> main.findViewById(R.id.receive_wait_layout).getVisibility() == View.VISIBLE, 5000));
        main.findViewById(R.id.receive_wait_btn).performClick();
        assertTrue(in(NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS));

        // the host sends this phone away: the list empties and the phone leaves the hotspot
        HttpUtils.post("http://127.0.0.1:22344/waiter/kick", "", false);
        assertTrue(AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.NORMAL), 5000));
        assertEquals("", cn.bralaro.core.ap.utils.NetworkUtils.getCurrentApName(AppRunner.app()));
    }
}
