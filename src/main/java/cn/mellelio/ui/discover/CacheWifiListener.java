/*
 * Writes each checked-state change of the cache-on-Wi-Fi checkbox straight to AppPreferences, so
 * the stored flag follows both taps and setChecked calls.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class CacheWifiListener implements CompoundButton.OnCheckedChangeListener {
    final GeneralSettingsFragment outer;

    CacheWifiListener(GeneralSettingsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setCacheOnWifi(isChecked);
    }
}
