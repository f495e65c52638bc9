package cn.mellelio.loaders;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.xplayer.lite.R;

/**
 * Shows friends' avatars from their servers; the default person stands in until one arrives or
 * when none can be had.
 */
public class AvatarLoader extends IconLoader {
    private DisplayImageOptions options;

    public AvatarLoader(Context context) {
    }

    public void init() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.cx_ic_person_default)
                .showImageForEmptyUri(R.drawable.cx_ic_person_default)
                .showImageOnFail(R.drawable.cx_ic_person_default)
                .build();
    }

    public void loadImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    /**
     * The friends are gone: their pictures leave the memory cache.
     */
    public void clear() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
