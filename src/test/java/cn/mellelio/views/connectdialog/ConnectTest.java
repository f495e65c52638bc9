/*
 * Robolectric tests of MainActivity's connect dialog, checked through NewMainDialog's DIALOG_STATE
 * values. setUp resets state, stores the nickname Ann and wraps the WifiManager in
 * ShadowWifiHotspot before the activity is built, then finds the dialog view. Send tests open the
 * settings prompt and flip the hotspot through the shadow. Receive tests grant location
 * permission, seed nearby hotspots and watch scanSize and the state. Scanning and joining run
 * asynchronously, so every step waits with AppRunner.waitFor, with longer timeouts for scans and
 * joins.
 */
package cn.mellelio.views.connectdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.AppRunner;
import cn.mellelio.ui.MainActivity;

import in.xplayer.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.ShadowWifiHotspot;

/**
 * "Send" (host a hotspot) and "Receive" (look for one) on the main screen; the phone's Wi-Fi is
 * the stand-in shadow, which, like today's phones, leaves the hotspot switch to the user in the
 * system settings. Joining a friend's hotspot is in TwoPhonesTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWifiHotspot.class)
public class ConnectTest {

    private MainActivity main;
    private NewMainDialog dialog;
    private ShadowWifiHotspot wifi;

    @Before
    public void setUp() throws Exception {
        AppRunner.fresh();
        AppPreferences.setNickname("Ann");
        // The shadow is taken before MainActivity is built, so the test can drive the hotspot
        // switch and nearby networks for the activity's whole life.
        wifi = ShadowWifiHotspot.of((WifiManager) AppRunner.app().getSystemService(Context.WIFI_SERVICE));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog = main.findViewById(R.id.connect_dialog);
    }

    /** Send: the system keeps the hotspot switch, so a dialog offers its settings. */
    private void send() throws Exception {
        main.findViewById(R.id.share_send_btn).performClick();
        // The prompt appears asynchronously, so the wait checks both that a dialog exists and that
        // it is showing.
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    private boolean in(NewMainDialog.DIALOG_STATE state) {
        return dialog.getCurrentState() == state;
    }

    @Test
    public void sendHostsAHotspotNamedForTheUserAndBackHidesIt() throws Exception {
        send();
        // open_ap_btn starts the system tethering settings; the test then turns the hotspot on
        // through the shadow, as the user would there.
        ShadowDialog.getLatestDialog().findViewById(R.id.open_ap_btn).performClick();
        Intent settings = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals("com.android.settings.TetherSettings", settings.getComponent().getClassName());
        wifi.switchHotspotInSettings(true);
        assertTrue(AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.CREATE_SUCCESS), 5000));
        WifiManager wm = (WifiManager) AppRunner.app().getSystemService(Context.WIFI_SERVICE);
        // The hotspot is checked against an exact SSID, and splitting that name must give back the
        // nickname set in setUp as its second part.
        assertEquals("ADY-QW5u", wm.getWifiApConfiguration().SSID);
        assertEquals("Ann", cn.bralaro.core.ap.ApNameUtils.splitName("ADY-QW5u")[1]);
        // the app came back to the front once the hotspot was on
        assertEquals(MainActivity.class.getName(), shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());

        // Back while hosting hides the dialog rather than ending the hotspot. The state becomes
        // CREATE_HIDDEN, the dialog stops showing, and the friends bar's waiting text ends with
        // the nickname.
        main.onBackPressed();
        AppRunner.idle(500);
        assertTrue(in(NewMainDialog.DIALOG_STATE.CREATE_HIDDEN));
        assertFalse("the screen is usable again", dialog.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.friends_bar).getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.waiting_tv)).getText().toString().endsWith("Ann"));
    }

    @Test
    public void decliningTheSettingsFailsTheCreateAndBackCloses() throws Exception {
        send();
        Dialog settingsDialog = ShadowDialog.getLatestDialog();
        // A back key on the settings prompt dismisses it, and the dialog treats that as a failed
        // create. A later back on the activity returns it to NORMAL and closes it.
        settingsDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(settingsDialog.isShowing());
        assertTrue(AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.CREATE_FAILED), 5000));
        main.onBackPressed();
        assertTrue(AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.NORMAL) && !dialog.isShowing(), 5000));
    }

    @Test
    public void aScanThatFindsNobodyStopsAndATapOnTheWheelScansAgain() throws Exception {
        shadowOf(AppRunner.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.share_receive_btn).performClick();
        // With no hotspot nearby, the scan must end in SCAN_STOPPED within 20 s and show the
        // failure description.
        assertTrue(AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.SCAN_STOPPED), 20000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_or_connect_failed_description).getVisibility());
        // The hotspot is added only after the scan has stopped, so the second scan, started by
        // tapping search_group, must be what finds it. SCANNING is checked right after the tap,
        // without waiting.
        wifi.addNearbyHotspot("ADY-Qm9i", "02:00:00:00:00:01", "", "127.0.0.9");
        main.findViewById(R.id.search_group).performClick();
        assertTrue(in(NewMainDialog.DIALOG_STATE.SCANNING));
        assertTrue(AppRunner.waitFor(() -> dialog.scanSize() == 1, 5000));
    }

    @Test
    public void aJoinWithTheWrongPasswordFailsAndBackCloses() throws Exception {
        shadowOf(AppRunner.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // This hotspot has the password secret, so joining asks for one. The text wrong is
        // entered, and the join must reach JOIN_FAILED within 60 s.
        wifi.addNearbyHotspot("ADY-Qm9i", "02:00:00:00:00:01", "secret", "127.0.0.9");
        main.findViewById(R.id.share_receive_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> dialog.scanSize() == 1, 10000));
        ScanResultItemView list = main.findViewById(R.id.scan_list);
        ((FloatWithTextButton) list.getChildView(0)).getButton().performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text0)).setText("wrong");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.JOIN_FAILED), 60000));
        main.onBackPressed();
        assertTrue(AppRunner.waitFor(() -> in(NewMainDialog.DIALOG_STATE.NORMAL), 5000));
        assertTrue("the screen is usable again", AppRunner.waitFor(() -> !dialog.isShowing(), 5000));
    }
}
