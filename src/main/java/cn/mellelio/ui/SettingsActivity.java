/*
 * Shows the general settings page when created, and swaps in the player settings page when the
 * event bus delivers a matching fragment change. It registers with the default EventBus in
 * onCreate and unregisters in onDestroy, so event-driven page swaps reach it only while it lives.
 * The general settings fragment is kept in a field because a granted SD card tree is persisted
 * first and then handed to it.
 */
package cn.mellelio.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.BaseActivity;
import cn.mellelio.event.FragmentChangeEvent;
import cn.mellelio.ui.discover.GeneralSettingsFragment;
import cn.mellelio.ui.discover.PlayerSettingsFragment;
import cn.mellelio.util.AppConfig;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

/**
 * Hosts the general settings in R.id.container, and the player settings above them when asked
 * with FragmentChangeEvent(1048577). Takes the result of the SD card access request.
 */
public class SettingsActivity extends BaseActivity {

    private GeneralSettingsFragment generalSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        EventBus.getDefault().register(this);
        generalSettings = new GeneralSettingsFragment();
        // No back stack entry is added here, so the general page is the base that Back returns to.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, generalSettings).commit();
    }

    public void onEventMainThread(FragmentChangeEvent event) {
        // Fragment ids other than this value are ignored.
        if (event.getCurrentFragmentId() == 1048577) {
            // The back stack entry makes Back pop the player page and show the general settings
            // again.
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.in_right_left, R.anim.out_right_left)
                    .replace(R.id.container, new PlayerSettingsFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConfig.REQUEST_SD_CARD_ACCESS && resultCode == Activity.RESULT_OK && data != null) {
            Uri treeUri = data.getData();
            // Taking persistable read and write permission keeps the grant valid after the app
            // restarts, and the tree is then saved in its string form.
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            AppPreferences.setTreeUri(treeUri.toString());
            // generalSettings is assigned in onCreate, which runs before any result reaches this
            // activity instance.
            generalSettings.onStoragePicked(treeUri);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
