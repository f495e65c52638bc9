/*
 * Queues an item for download, and defines the exception that signals a server refusing a resume.
 */
package cn.mellelio.discover;

import android.content.Context;

import cn.mellelio.ui.model.DiscoverAudioItem;

public class DownloadUtil {

    public static void startDownload(Context context, DiscoverAudioItem ai) {
        // Clears the pause flag so the copy loops don't stop right away.
        ai.setPendingUpdate(false);
         DiscoverProgressManager.getInstance().addTasks(ai);
    }

    public static class RangeRequestNotSupportedException extends Exception {
        public RangeRequestNotSupportedException() {
        }
    }
}
