/*
 * Stores the background-play checkbox state in AppPreferences on every toggle; nothing on screen
 * changes, only the saved flag that later reads return.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class AboutBackgroundPlayCheckListener implements CompoundButton.OnCheckedChangeListener{

    final AboutFragment fragment;

    AboutBackgroundPlayCheckListener(AboutFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setBackgroundPlayEnabled(isChecked);

    }
}
