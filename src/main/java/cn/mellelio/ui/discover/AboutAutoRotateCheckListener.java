package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class AboutAutoRotateCheckListener implements CompoundButton.OnCheckedChangeListener{

    final AboutFragment fragment;

    AboutAutoRotateCheckListener(AboutFragment pfrag1) {
        super();
        this.fragment = pfrag1;
    }

    /**
     * Shares setFlagS with PlayerAutoRotateCheckListener; both screens edit the same stored value.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setUsingMediaCodecAutoRotate(isChecked);
    }
}
