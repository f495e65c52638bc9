/*
 * Saves the media-codec resolution-change checkbox into AppPreferences on every toggle, with no
 * further effect on the fragment's views.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class AboutResolutionChangeCheckListener implements CompoundButton.OnCheckedChangeListener{

    final AboutFragment fragment;

    AboutResolutionChangeCheckListener(AboutFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setMediaCodecHandleResolutionChange(isChecked);
    }
}
