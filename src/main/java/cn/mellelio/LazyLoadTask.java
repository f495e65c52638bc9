package cn.mellelio;

/**
 * Polls every 10 ms on a background thread until the fragment has resumed, then posts the load to
 * the UI thread.
 */
class LazyLoadTask implements Runnable {
    final BaseFragment2 fragment;

    LazyLoadTask(BaseFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Wait until the fragment has resumed before loading
        while (!fragment.isPrepared) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        fragment.getActivity().runOnUiThread(new LazyLoadUiTask(this));

    }
}
