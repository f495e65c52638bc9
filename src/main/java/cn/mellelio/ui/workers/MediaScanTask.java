package cn.mellelio.ui.workers;

import cn.mellelio.util.ScanHelper;

import java.util.ArrayList;

class MediaScanTask implements Runnable {
    final MediaManager manager;

    MediaScanTask(MediaManager mediamanager) {
        manager = mediamanager;
    }

    /**
     * With a null context nothing is posted and the callback never runs.
     */
    public void run() {
        if (manager.context == null) {
            return;
        } else {
            ScanHelper.prepare();
            ArrayList arraylist = new ArrayList();
            ArrayList arraylist1 = new ArrayList();
            MediaManager.HANDLE_RESULT handle_result = manager.loadMedia(arraylist, arraylist1);
            // loadMedia fills both lists. The result goes through the handler, so the notifier
            // runs on the handler's thread.
            manager.handler.post(new ScanResultNotifier(this, handle_result, arraylist, arraylist1));
            return;
        }
    }
}
