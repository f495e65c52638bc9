/*
 * Writes each toggle of the media-codec auto-rotate checkbox straight to AppPreferences, so the
 * stored flag follows the box's last checked state.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class AboutAutoRotateCheckListener implements CompoundButton.OnCheckedChangeListener{

    final AboutFragment fragment;

    AboutAutoRotateCheckListener(AboutFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setUsingMediaCodecAutoRotate(isChecked);
    }
}
