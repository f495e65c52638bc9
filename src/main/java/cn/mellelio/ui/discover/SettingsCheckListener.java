/*
 * Passes the checkbox state to AppPreferences.setShowNomediaFile on each change; the AboutFragment
 * reference is stored but not used here.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class SettingsCheckListener
        implements CompoundButton.OnCheckedChangeListener
{
    final AboutFragment fragment;

    SettingsCheckListener(AboutFragment aboutFragment)
    {
        fragment = aboutFragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        AppPreferences.setShowNomediaFile(isChecked);
    }
}
