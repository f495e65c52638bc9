package cn.bralaro.core;

import in.xplayer.lite.R;

/**
 * The text view inside ToastLayouts.TOAST_LAYOUT.
 */
public class ToastIds {
    public static final int TEXT_VIEW = R.id.toast_text;
}
