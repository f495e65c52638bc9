/*
 * Delivers a MediaScanTask's result to the manager's callback on the handler's thread.
 */
package cn.mellelio.ui.workers;

import java.util.List;

class ScanResultNotifier implements Runnable {
    final MediaScanTask task;
    final MediaManager.HANDLE_RESULT result;
    final List items;
    final List folders;

    ScanResultNotifier(MediaScanTask scanTask, MediaManager.HANDLE_RESULT result, List albums, List folders) {
        task = scanTask;
        this.result = result;
        items = albums;
        this.folders = folders;
    }

    public void run() {
        // The callback is read when this runs, not when the scan finished. If none is set, the
        // result is dropped.
        if (task.manager.callback != null) {
            // RESULT_NULL passes two nulls, the three listed results pass the filled lists, and
            // any other result calls nothing.
            switch (result) {
                default:
                    break;

                case RESULT_NULL:
                    task.manager.callback.onScanned(null, null);
                    break;

                case RESULT_0:
                case RESULT_SUCCESS:
                case RESULT_SAME:
                    task.manager.callback.onScanned(items, folders);
                    break;
            }
        }
    }
}
