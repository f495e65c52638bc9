package cn.bralaro.core.provider;

import android.net.Uri;

/**
 * Authority and base content URI that favorite provider clients resolve against.
 */
public class FavoriteUris {

    public static final String AUTHORITY = "cn.mellelio.lite.provider.favorite";

    protected static final String FAVORITE_PATH = "favorite";

    public static final Uri favoriteUri = Uri.parse("content://" + AUTHORITY + "/" + FAVORITE_PATH);

}
