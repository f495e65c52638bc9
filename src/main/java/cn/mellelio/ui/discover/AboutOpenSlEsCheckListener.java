/*
 * Writes the OpenSL ES checkbox state to AppPreferences on each toggle, with no other change to
 * the fragment or its views.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class AboutOpenSlEsCheckListener implements CompoundButton.OnCheckedChangeListener{

    final AboutFragment fragment;

    AboutOpenSlEsCheckListener(AboutFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setUsingOpenSlEs(isChecked);
    }
}
