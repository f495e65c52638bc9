package cn.mellelio;

import android.app.Activity;

/**
 * Polls every 10 ms on a background thread until the fragment has resumed, then posts the load to
 * the UI thread. A fragment destroyed before it resumed, or no longer in an activity, loads
 * nothing.
 */
class LazyLoadTask implements Runnable {
    final LazyLoadFragment fragment;

    LazyLoadTask(LazyLoadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Wait until the fragment has resumed before loading
        while (!fragment.isPrepared) {
            if (fragment.destroyed) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new LazyLoadUiTask(this));
        }

    }
}
