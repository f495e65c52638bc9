package cn.mellelio.loaders;

import android.widget.ImageView;

import cn.bralaro.core.cache.CacheEntry;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import in.xplayer.lite.R;

/**
 * Shows the pictures of list rows (a video's frame, a song's album art) through the app's image
 * loader, at the size and with the caching and fade-in set; loading pauses while a list is flung
 * or hidden.
 */
public class IconLoader {

    private boolean cacheEnabled = false;
    private boolean fadeIn = false;
    private ImageSize size;

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setSize(int width, int height) {
        size = new ImageSize(width, height);
    }

    public void loadIcon(ImageView view, CacheEntry entry) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheEnabled)
                .showImageOnLoading(R.drawable.cx_ic_type_music)
                .showImageForEmptyUri(R.drawable.cx_ic_type_music)
                .showImageOnFail(R.drawable.cx_ic_type_music);
        if (fadeIn) {
            options.displayer(new FadeInBitmapDisplayer(300));
        }
        ImageLoader.getInstance().displayImage(entry == null ? null : entry.getUri(), new ImageViewAware(view),
                options.build(), size, null, null);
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
