package cn.mellelio.loaders;

import android.widget.ImageView;

import cn.bralaro.core.cache.CacheEntry;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the pictures of list rows through the app's image loader; loading pauses while a list
 * is flung or hidden.
 */
public class IconLoader {

    public void loadIcon(ImageView view, CacheEntry entry) {
        ImageLoader.getInstance().displayImage(entry == null ? null : entry.getUri(), view);
    }

    public void resume() {
        ImageLoader.getInstance().resume();
    }

    public void pause() {
        ImageLoader.getInstance().pause();
    }

    /**
     * The screen is gone: let loading go on for the others.
     */
    public void release() {
        resume();
    }
}
