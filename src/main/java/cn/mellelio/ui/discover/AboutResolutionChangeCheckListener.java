package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class AboutResolutionChangeCheckListener implements CompoundButton.OnCheckedChangeListener{

    final AboutFragment fragment;

    AboutResolutionChangeCheckListener(AboutFragment pfrag1) {
        super();
        this.fragment = pfrag1;
    }

    /**
     * Shares setFlagX with PlayerResolutionChangeCheckListener; whichever toggles last decides the
     * value.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setMediaCodecHandleResolutionChange(isChecked);
    }
}
