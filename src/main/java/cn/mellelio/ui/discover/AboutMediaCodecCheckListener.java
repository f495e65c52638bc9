/*
 * Writes the media-codec checkbox state to AppPreferences on each toggle; the preference follows
 * the box, and no view or fragment is updated.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class AboutMediaCodecCheckListener implements CompoundButton.OnCheckedChangeListener{

    final AboutFragment fragment;

    AboutMediaCodecCheckListener(AboutFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setUsingMediaCodec(isChecked);
    }
}
