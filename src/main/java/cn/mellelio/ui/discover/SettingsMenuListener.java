/*
 * Any click on a toolbar menu item opens SettingsActivity from the fragment.
 */
package cn.mellelio.ui.discover;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import cn.mellelio.ui.SettingsActivity;

/**
 * Opens the settings screen from the About tab's toolbar.
 */
class SettingsMenuListener implements Toolbar.OnMenuItemClickListener {
    final AboutFragment fragment;

    SettingsMenuListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // getActivity() supplies the intent's context, so the fragment must still be attached when
        // the click arrives.
        fragment.startActivity(new Intent(fragment.getActivity(), SettingsActivity.class));
        // Returning true marks the click as handled.
        return true;
    }
}
