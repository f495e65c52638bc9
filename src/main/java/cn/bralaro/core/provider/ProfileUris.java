package cn.bralaro.core.provider;

import android.net.Uri;

/**
 * Constants shared between the profile content provider and its clients.
 */
public class ProfileUris {

    public static final String AUTHORITY = "cn.mellelio.lite.provider.profile";

    protected static final String USER_PATH = "user";

    /**
     * Match codes registered in ProfileProvider's UriMatcher. They must stay distinct and differ
     * from UriMatcher.NO_MATCH.
     */
    final static int USER_DIR = 1;
    final static int USER_ITEM = 2;

    public static final Uri userUri = Uri.parse("content://" + AUTHORITY + "/" + USER_PATH);

}
