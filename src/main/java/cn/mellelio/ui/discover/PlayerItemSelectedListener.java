/*
 * Saves the spinner's selected position as the soft-decode setting; the index itself is stored, so
 * the spinner's entry order defines each value.
 */
package cn.mellelio.ui.discover;

import android.view.View;
import android.widget.AdapterView;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final PlayerSettingsFragment fragment;

    PlayerItemSelectedListener(PlayerSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppPreferences.setVideoSoftEnable(position);
    }

    /**
     * With nothing selected, the stored setting stays as it was.
     */
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
