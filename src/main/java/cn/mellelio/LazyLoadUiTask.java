package cn.mellelio;

class LazyLoadUiTask implements Runnable {
    final LazyLoadTask outer;

    LazyLoadUiTask(LazyLoadTask lazyLoadTask) {
        this.outer= lazyLoadTask;
    }

    @Override
    public void run() {
        // Runs on the UI thread. Holding syncLock keeps lazyLoad from overlapping code
        // synchronized on the same lock.
        synchronized (outer.fragment.syncLock){
            outer.fragment.lazyLoadPending  = false;
            outer.fragment.lazyLoad();
        }
    }
}
