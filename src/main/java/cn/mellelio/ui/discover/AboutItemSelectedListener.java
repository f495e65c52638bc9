/*
 * Saves the spinner's selected position as the soft-decode setting, so the spinner's entry order
 * fixes what each stored number means.
 */
package cn.mellelio.ui.discover;

import android.view.View;
import android.widget.AdapterView;

import cn.bralaro.core.prefs.AppPreferences;

class AboutItemSelectedListener implements AdapterView.OnItemSelectedListener{

    final AboutFragment fragment;

    AboutItemSelectedListener(AboutFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppPreferences.setVideoSoftEnable(position);
    }

    /**
     * Clearing the selection leaves the stored setting unchanged.
     */
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
