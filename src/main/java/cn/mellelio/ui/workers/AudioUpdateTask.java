/*
 * Queued by AudioLoader: it prepares scanning, reloads favorites, then rescans audio, so hidden
 * flags use the fresh favorites.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.util.ScanHelper;

class AudioUpdateTask implements Runnable {
    final AudioLoader loader;

    AudioUpdateTask(AudioLoader loader) {
        this.loader = loader;
    }

    public void run() {
        ScanHelper.prepare();
        loader.loadFavorites();
        loader.updateAudio();
    }
}
