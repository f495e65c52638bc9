/*
 * Tracks discover downloads by task id (the item's note field) and feeds them to the download
 * thread. addTasks stores the items, queues them, starts a 200 ms timer and starts the worker.
 * DiscoverDownloader then calls back with file paths, byte counts and status codes, which are
 * written straight onto the shared item objects. The timer posts progress events until
 * countUnfinished reaches zero, then cancels itself. Items leave the map when they finish
 * (pauseItem), are cancelled (cancelItem) or are removed, and clearAll empties the whole map.
 */
package cn.mellelio.discover;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.FileUtil;
import cn.mellelio.ui.model.DiscoverAudioItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Process-wide singleton. tasksById keeps insertion order for getItems, and taskQueue feeds
 * DownloadWorker. The methods that walk or change tasksById are synchronized, since the download
 * thread and the timer also call in.
 */
public class DiscoverProgressManager {

    private static DiscoverProgressManager instance = new DiscoverProgressManager();
    private LinkedBlockingQueue<DiscoverAudioItem> taskQueue = new LinkedBlockingQueue<DiscoverAudioItem>();

    private LinkedHashMap<String, DiscoverAudioItem> tasksById = new LinkedHashMap<String, DiscoverAudioItem>();
    private Timer timer = null;
    private int fragmentShowCount = 0;

    public static DiscoverProgressManager getInstance() {
        return instance;
    }

    /**
     * Counts every item whose status isn't 2. Failed items stay counted for as long as they remain
     * in the map, which keeps the timer running.
     */
    public synchronized int countUnfinished() {
        int unfinished = 0;
        for (DiscoverAudioItem task : tasksById.values()) {
            if (!(task.getStatus() == 2)) {
                unfinished++;
            }
        }

        return unfinished;
    }

    /**
     * Returns a new list in insertion order, so callers can walk it while the download thread
     * changes the map.
     */
    public synchronized List<DiscoverAudioItem> getItems() {
        Set<String> keys = tasksById.keySet();
        List<DiscoverAudioItem> items = new ArrayList<DiscoverAudioItem>();
        for (String key : keys) {
            items.add(tasksById.get(key));
        }
        return items;
    }

    public DiscoverAudioItem getItem(String taskId) {
        return tasksById.get(taskId);
    }

    public synchronized void removeItem(DiscoverAudioItem item) {
        removeFromQueue(item);
        tasksById.remove(item.note);
    }

    /**
     * An item whose note is already present replaces the map entry, keeping its original position,
     * and is queued a second time.
     */
    public synchronized void addTasks(DiscoverAudioItem... items) {

        for (DiscoverAudioItem item : items) {
            tasksById.put(item.note, item);
            taskQueue.add(item);
        }
        startTimer();
        // The event carries the unfinished count after these items are added.
        EventBus.getDefault().post(DiscoverProgressManagerEvent.createTaskAddedEvent(countUnfinished()));
        DiscoverDownloader.startWorker();
    }

    private void startTimer() {
        // Starts at most one timer, and only while something is unfinished; it fires at once and
        // then every 200 ms.
        if (timer == null && countUnfinished() > 0) {
            timer = new Timer("ProgressManagerTimer");
            timer.scheduleAtFixedRate(new ProgressUpdateTask(this), 0, 200);
        }
    }

    /**
     * Runs on the timer thread. When nothing is unfinished it cancels the timer from inside its
     * own task and posts the all-finished event; later ticks can't follow, because timer is then
     * null.
     */
    final synchronized void updateProgress() {
        try {
            int unfinished = countUnfinished();
            if (unfinished == 0) {
                cancelTimer();
                EventBus.getDefault().post(DiscoverProgressManagerEvent.createAllTaskFinishedEvent());
            } else {
                EventBus.getDefault().post(DiscoverProgressManagerEvent.createProgressUpdateEvent(unfinished));
            }

        } catch (Exception e) {
            Logger.logException("DiscoverProgressManager", "timer---updateProgress exception", e);
        }
    }


    private void cancelTimer() {
        if (timer != null) {
            Logger.debug("DiscoverProgressManager", "timer------cancel:" + System.identityHashCode(timer));
            timer.cancel();
            timer = null;
        }
    }

    public void updateFilePath(String taskId, String filePath) {

        // Unknown ids are ignored, so calls made after an item has left the map have no effect.
        DiscoverAudioItem item = tasksById.get(taskId);
        if (item != null) {
            item.path = filePath;
        }

    }

    public void updateStatus(String taskId, int status) {

        DiscoverAudioItem item = tasksById.get(taskId);
        if (item != null) {
            // The code is stored in trackNumber, while the item's own updateStatus is called with
            // 3 whatever the code is.
            item.trackNumber = status;
            item.finishedTime = System.currentTimeMillis();

            item.updateStatus(3);

        }
    }

    public void updateDownloadedBytes(String taskId, long downloadedBytes) {

        DiscoverAudioItem item = tasksById.get(taskId);
        if (item != null) {

            item.sortOrder = downloadedBytes;

            // Gives a percentage, for example 25000 of 100000 bytes gives 25.0. This is float
            // division, so a fileSize of 0 gives Infinity or NaN.
            item.progress=item.sortOrder * 100F / item.fileSize;

            EventBus.getDefault().post(new DiscoverAudioItemEvent(item,false));

        }
    }

    public void onFragmentShown() {
        ++this.fragmentShowCount;
        Logger.debug("DiscoverProgressManager", "one method progressFragmentShow progressFragmentShow = " + this.fragmentShowCount);
        // Showing the progress screen starts the timer again if any tasks remain unfinished.
        startTimer();
    }

    public synchronized void startTotalCalculator(String taskId) {
        DiscoverAudioItem item = tasksById.get(taskId);
        if (item == null) {
            return;
        }

        item.markAsDiscovering();
        if(item.startedTime == 0) {
            item.startedTime = System.currentTimeMillis();
        }
        Logger.debug("DiscoverProgressManager", "totalCaculator start");
    }


    public void onFragmentHidden() {
        // The count never drops below zero.
        if (this.fragmentShowCount > 0) {
            --this.fragmentShowCount;
        } else {
            this.fragmentShowCount = 0;
        }

        Logger.debug("DiscoverProgressManager", "one method progressFragmentHide progressFragmentShow = " + this.fragmentShowCount);
    }

    public LinkedBlockingQueue<DiscoverAudioItem> getQueue() {
        return taskQueue;
    }

    /**
     * downloadFile calls this after a successful move. Status 2 counts as finished, and the item
     * leaves both the queue and the map.
     */
    public synchronized void pauseItem(String taskId) {

        DiscoverAudioItem item = tasksById.get(taskId);

        if (item != null) {
            item.finishedTime = System.currentTimeMillis();
            item.updateStatus(2);
             removeFromQueue(item);
            tasksById.remove(item.note);
        }
    }


    public void removeFromQueue(DiscoverAudioItem... items) {
        for (DiscoverAudioItem item : items) {
            taskQueue.remove(item);
        }
    }




    public synchronized void cancelItem(String taskId) {

        DiscoverAudioItem item = tasksById.get(taskId);

        if (item != null) {
            // The pause flag and status -1 are what the copy loops check to stop. The temp file at
            // item.path is then deleted.
            item.setPendingUpdate(true);
            item.setStatus(-1);
            removeFromQueue(item);

            FileUtil.deleteFile(item.path, true);

            tasksById.remove(item.note);

            EventBus.getDefault().post(new DiscoverAudioItemEvent(item,true));
        }
    }


    public synchronized void clearIfIdle() {
        // Clears only when every stored item has status 2; an empty map needs no work.
        if(countUnfinished() > 0 || tasksById.size() == 0) {
            return;
        }

        clearAll();
    }

    /**
     * Only the map is emptied, so items still in taskQueue stay queued. Any exception is ignored.
     */
    public void clearAll() {
        Logger.debug("DiscoverProgressManager","ProgressManager cleared");
        try {
            cancelTimer();
            tasksById.clear();
            EventBus.getDefault().post(DiscoverProgressManagerEvent.createTaskAddedEvent());
        } catch(Exception e){}
    }

}
