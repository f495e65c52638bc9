/*
 * The final step of a lazy load, run on the UI thread: under the fragment's syncLock it marks the
 * load done and calls lazyLoad.
 */
package cn.mellelio;

class LazyLoadUiTask implements Runnable {
    final LazyLoadTask task;

    LazyLoadUiTask(LazyLoadTask lazyLoadTask) {
        this.task = lazyLoadTask;
    }

    @Override
    public void run() {
        synchronized (task.fragment.syncLock){
            task.fragment.lazyLoadPending  = false;
            task.fragment.lazyLoad();
        }
    }
}
