package cn.mellelio;

import android.os.Bundle;

import cn.mellelio.loaders.IconLoader;
import cn.mellelio.statistics.StatisticsFragment;

/**
 * Defers lazyLoad until the fragment is first shown and has resumed. The icon loader is paused and
 * resumed with visibility and lifecycle.
 */
public abstract class LazyLoadFragment extends StatisticsFragment {

    public boolean isVisible = false;
    public abstract void lazyLoad();
    public abstract void onHidden();
    public abstract int getTitleRes();
    public IconLoader iconLoader ;
    boolean lazyLoadPending = true;
    /**
     * Only the first call starts a load. lazyLoadPending is cleared before the thread starts, so later
     * visibility changes start no second load.
     */
    public void onVisible() {
        if (lazyLoadPending) {
            lazyLoadPending = false;
            new Thread(new LazyLoadTask(this)).start();
        }
    }

    /**
     * Hook called from onCreate where subclasses may set iconLoader. A null iconLoader is skipped
     * everywhere.
     */
    protected void initIconLoader(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIconLoader();
    }

    /**
     * lazyLoad runs while holding this lock, so other code synchronized on it cannot overlap with
     * it.
     */
    final Object syncLock = new Object();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            onVisible();
            if(iconLoader != null){
                iconLoader.resume();
            }
        } else {
            isVisible = false;
            onHidden();
            if(iconLoader != null){
                iconLoader.pause();
            }
        }
    }

    /**
     * Set on the main thread and polled by LazyLoadTask's background thread, and volatile makes
     * that write visible. It is never reset to false.
     */
    public volatile boolean isPrepared = false;

    /**
     * Set when the fragment is destroyed, so that LazyLoadTask stops waiting for a resume that
     * will never come. The lifecycle can't tell it: a removed fragment's lifecycle starts over.
     */
    volatile boolean destroyed = false;

    @Override
    public void onResume() {
        super.onResume();
        isPrepared = true;
        if(iconLoader != null){
            iconLoader.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(iconLoader != null){
            iconLoader.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if(iconLoader != null){
            iconLoader.release();
        }
    }
}
