package cn.bralaro.core;

import in.xplayer.lite.R;

/**
 * The layout of the app's toasts.
 */
public class ToastLayouts {
    public static final int TOAST_LAYOUT = R.layout.bralaro_toast;
}
