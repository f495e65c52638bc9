/*
 * Runnable that VideoLoader queues on its executor; it calls ScanHelper.prepare() before each
 * scanVideos() pass.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.util.ScanHelper;

class ScanTask implements Runnable {
    final VideoLoader loader;

    ScanTask(VideoLoader vLoader) {
        this.loader = vLoader;
    }

    @Override
    public void run() {
        ScanHelper.prepare();
        loader.scanVideos();
    }
}
