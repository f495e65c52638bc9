package cn.bralaro.core;

import in.xplayer.lite.R;

/**
 * String resources whose text is a preference key (the options), or a transfer category label.
 */
public class PrefKeys {
    public static final int enableBackgroundPlay = R.string.pref_key_enable_background_play;
    public static final int usingMediaCodec = R.string.pref_key_using_media_codec;
    public static final int usingMediaCodecAutoRotate = R.string.pref_key_using_media_codec_auto_rotate;
    public static final int mediaCodecHandleResolutionChange = R.string.pref_key_media_codec_handle_resolution_change;
    public static final int fifthOption = R.string.pref_key_fifth_option;
    public static final int sixthOption = R.string.pref_key_sixth_option;
    public static final int usingOpenSlEs = R.string.pref_key_using_opensl_es;
    public static final int pixelFormat = R.string.pref_key_pixel_format;
    public static final int pixelFormatLabel = R.string.pref_key_pixel_format_label;

    public static final int receiveAppCategory = R.string.category_receive_app;
    public static final int receiveImageCategory = R.string.category_receive_image;
    public static final int receiveAudioCategory = R.string.category_receive_audio;
    public static final int receiveVideoCategory = R.string.category_receive_video;
    public static final int receiveOtherCategory = R.string.category_receive_other;
    public static final int sendAppCategory = R.string.category_send_app;
    public static final int sendImageCategory = R.string.category_send_image;
    public static final int sendAudioCategory = R.string.category_send_audio;
    public static final int sendVideoCategory = R.string.category_send_video;
    public static final int sendOtherCategory = R.string.category_send_other;
}
