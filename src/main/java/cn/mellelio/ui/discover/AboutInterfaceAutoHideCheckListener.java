/*
 * Stores the interface auto-hide choice under the "interface_auto_hide" key, then has the owning
 * fragment recolour its description to match.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class AboutInterfaceAutoHideCheckListener implements CompoundButton.OnCheckedChangeListener{

    final AboutFragment fragment;

    AboutInterfaceAutoHideCheckListener(AboutFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The seek-bar listener reads this same key with a default of true.
        AppPreferences.putBoolean("interface_auto_hide", isChecked);
        fragment.updateDescriptionColor(isChecked);
    }
}
