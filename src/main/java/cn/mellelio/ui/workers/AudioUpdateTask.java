package cn.mellelio.ui.workers;

import cn.mellelio.util.ScanHelper;

/**
 * Favorites are loaded before the scan, so updateAudio marks hidden from the current map.
 */
class AudioUpdateTask implements Runnable {
    final AudioLoader loader;

    AudioUpdateTask(AudioLoader this0) {
        loader = this0;
    }

    public void run() {
        ScanHelper.prepare();
        loader.loadFavorites();
        loader.updateAudio();
    }
}
