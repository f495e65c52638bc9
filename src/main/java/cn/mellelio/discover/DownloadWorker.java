/*
 * Runs the single download thread: it takes items from the manager's queue one at a time and
 * downloads each in turn, and an error on one item doesn't stop the loop.
 */
package cn.mellelio.discover;

import java.util.concurrent.LinkedBlockingQueue;

import cn.mellelio.ui.model.DiscoverAudioItem;

final class DownloadWorker
  implements Runnable
{
  @Override
  public void run()
  {
    LinkedBlockingQueue<DiscoverAudioItem> queue = DiscoverProgressManager.getInstance().getQueue();
    try
    {
      while (true)
      {
        DiscoverAudioItem ai = queue.take();
        // take() blocks and never returns null, so only an interrupt ends the loop and clears the
        // downloading flag.
        if (ai == null) {
          break;
        }
        try
        {
          DiscoverDownloader.downloadItem(ai);
        }
        catch (Throwable ignored)
        {
        }
      }
    }
    catch (InterruptedException ignored)
    {
    }
    DiscoverDownloader.downloading.set(false);
  }
}
