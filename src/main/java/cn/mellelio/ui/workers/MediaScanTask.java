/*
 * Fills album and folder lists through MediaManager.loadMedia, then posts the outcome to the
 * manager's handler as a ScanResultNotifier.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.util.ScanHelper;

import java.util.ArrayList;

class MediaScanTask implements Runnable {
    final MediaManager manager;

    MediaScanTask(MediaManager mediamanager) {
        manager = mediamanager;
    }

    public void run() {
        // With no context, nothing is scanned or posted, so the callback is not invoked.
        if (manager.context == null) {
            return;
        } else {
            ScanHelper.prepare();
            ArrayList albums = new ArrayList();
            ArrayList folders = new ArrayList();
            MediaManager.HANDLE_RESULT result = manager.loadMedia(albums, folders);
            manager.handler.post(new ScanResultNotifier(this, result, albums, folders));
            return;
        }
    }
}
