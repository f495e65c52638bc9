/*
 * Robolectric tests of the settings reached from the About tab of MainActivity and from
 * SettingsActivity. They check that each control writes AppPreferences or StoragePaths and that
 * screens show the stored values. main builds a new activity and selects the About tab; settings
 * goes on from it through the toolbar's settings action to the activity that action starts. pick
 * taps a row in the latest dialog's list, so it must follow a click that opened such a dialog.
 * setUp resets state before each test, while within one test stored values carry across
 * activities, as the second main call shows.
 */
package cn.mellelio.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.storage.StoragePaths;
import cn.mellelio.AppRunner;
import cn.mellelio.ui.MainActivity;
import cn.mellelio.ui.SettingsActivity;

import in.xplayer.lite.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.fresh();
    }

    /**
     * Every call builds a new activity, so a second call shows what an earlier one stored. The 500
     * ms idle lets pending main-loop work run before the tab switch.
     */
    private static Activity main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.idle(500);
        AppRunner.tab(a, AboutFragment.class);
        return a;
    }

    /**
     * row serves as both the position and the id for performItemClick. getChildAt returns null for
     * a row that is not laid out, so callers pick rows within the visible list.
     */
    private static void pick(int row) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getChildAt(row), row, row);
        AppRunner.idle(100);
    }

    /** The About tab's toolbar opens the settings screen. */
    private static Activity settings() throws Exception {
        Activity main = main();
        Toolbar toolbar = main.findViewById(R.id.setting_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        Activity settings = AppRunner.follow(main);
        AppRunner.idle(500);
        return settings;
    }

    @Test
    public void theAboutTabStoresASettingAndShowsItWhenOpenedAgain() {
        Activity main = main();
        // Clicking the whole row layout, not the checkbox, is what flips both the preference and
        // the box.
        main.findViewById(R.id.background_play_layout).performClick();
        assertTrue(AppPreferences.isBackgroundPlayEnabled());
        assertTrue(((CheckBox) main.findViewById(R.id.background_play_checkbox)).isChecked());

        Activity again = main();
        assertTrue(((CheckBox) again.findViewById(R.id.background_play_checkbox)).isChecked());
        // OpenSL ES stays off on a fresh start, so only the setting that was clicked has changed.
        assertFalse(((CheckBox) again.findViewById(R.id.using_opensl_es_checkbox)).isChecked());
    }

    @Test
    public void aPixelFormatPickReachesThePlayersKeyAndLeavesOpenSlEsOn() {
        Activity main = main();
        main.findViewById(R.id.using_opensl_es_layout).performClick();
        assertTrue(AppPreferences.isUsingOpenSlEs());

        main.findViewById(R.id.pixel_format_layout).performClick();
        // Row 1 gives the label RGB 565 and the player key fcc-rv16. Both are stored, and the
        // earlier OpenSL ES toggle is left on.
        pick(1);
        assertEquals("RGB 565", ((TextView) main.findViewById(R.id.pixel_format_select)).getText().toString());
        assertEquals("RGB 565", AppPreferences.getPixelFormatLabel());
        assertEquals("fcc-rv16", AppPreferences.getPixelFormat());
        assertTrue(AppPreferences.isUsingOpenSlEs());
    }

    @Test
    public void generalSettingsOpenFromAboutAndHandOnToThePlayerSettings() throws Exception {
        Activity settings = settings();
        assertTrue(settings instanceof SettingsActivity);
        // The nomedia setting starts true after fresh; one click on its row turns both the
        // preference and the box off.
        assertTrue(AppPreferences.getShowNomediaFile());
        settings.findViewById(R.id.nomedia_layout).performClick();
        assertFalse(AppPreferences.getShowNomediaFile());
        assertFalse(((CheckBox) settings.findViewById(R.id.nomedia_checkbox)).isChecked());

        settings.findViewById(R.id.player_setting_layout).performClick();
        AppRunner.idle(500);
        assertTrue(((SettingsActivity) settings).getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof PlayerSettingsFragment);
        // what the About tab stored is what the player settings show
        assertEquals(AppPreferences.isUsingMediaCodec(),
                ((CheckBox) settings.findViewById(R.id.using_mediacodec_checkbox)).isChecked());
        // The click must leave MediaCodec on, which holds only if it started off.
        settings.findViewById(R.id.using_mediacodec_layout).performClick();
        assertTrue(AppPreferences.isUsingMediaCodec());
    }

    @Test
    public void thePlayerSettingsStoreTheHideDelayAndPixelFormatValue() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.player_setting_layout).performClick();
        AppRunner.idle(500);

        SeekBar delay = settings.findViewById(R.id.hide_time_duration_progress);
        // The delay is in milliseconds and starts at 3000. Setting 5000 is stored at once, and the
        // label shows whole seconds, so 5000 reads 5 sec.
        assertEquals(3000, delay.getProgress());
        delay.setProgress(5000);
        assertEquals(5000, AppPreferences.getShowDuration());
        assertEquals("5 sec", ((TextView) settings.findViewById(R.id.hide_time_duration)).getText().toString());

        settings.findViewById(R.id.pixel_format_layout).performClick();
        // Row 4 of the player settings' list is YV12 with the key fcc-yv12, stored just as the
        // About tab's pick is.
        pick(4);
        assertEquals("YV12", AppPreferences.getPixelFormatLabel());
        assertEquals("fcc-yv12", AppPreferences.getPixelFormat());
    }

    @Test
    public void theCacheLocationChooserStoresAWritablePlace() throws Exception {
        Activity settings = settings();
        // phone is the external storage root. The chooser offers exactly one place, and confirming
        // with the positive button stores that path as the storage root.
        File phone = new File(android.os.Environment.getExternalStorageDirectory(), "");
        settings.findViewById(R.id.cache_location_layout).performClick();
        AppRunner.idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.getListView().getCount());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle(100);
        assertEquals(phone.getAbsolutePath(), StoragePaths.getInstance().getStorageRoot());
    }

    @Test
    public void anUnwritableCacheLocationIsRefused() throws Exception {
        Activity settings = settings();
        // A different root is stored first so that a refused choice can be told apart from an
        // accepted one.
        AppPreferences.setSavePosition("/elsewhere");
        File phone = android.os.Environment.getExternalStorageDirectory();
        // The storage directory and its contents are removed so that createNewFile can put a plain
        // file at the same path.
        deleteTree(phone);
        assertTrue(phone.createNewFile()); // a file where the folder should be: nothing can be written there
        settings.findViewById(R.id.cache_location_layout).performClick();
        AppRunner.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle(100);
        // Confirming must leave /elsewhere in place. The custom toast's toast_text view must show
        // the storage_un_write message.
        assertEquals("/elsewhere", StoragePaths.getInstance().getStorageRoot());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(settings.getString(R.string.storage_un_write), toast.getText().toString());
    }

    /**
     * Children are deleted first because File.delete removes a directory only when it is empty.
     * listFiles returns null for a plain file or a missing path, which ends the recursion.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) deleteTree(c);
        }
        f.delete();
    }
}
