package cn.bralaro.core.provider;

import android.net.Uri;

/**
 * Authority and base content URI of the history provider, path "history".
 */
public class HistoryUris {

    public static final String AUTHORITY = "cn.mellelio.lite.provider.history";

    public static final Uri historyUri = Uri.parse("content://" + AUTHORITY + "/history");
}
