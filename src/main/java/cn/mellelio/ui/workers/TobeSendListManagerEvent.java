package cn.mellelio.ui.workers;

/**
 * File to be sent the list management event
 */
public class TobeSendListManagerEvent {
    // number of unfinished tasks
    private int unfinishedTasks;

    /**
     * Private so that instances come only from the factory method.
     */
    private TobeSendListManagerEvent(int unfinishedTasks) {
        this.unfinishedTasks = unfinishedTasks;
    }

    public static TobeSendListManagerEvent createTaskAddedEvent(int unfinishedTasks) {
        return new TobeSendListManagerEvent(unfinishedTasks);
    }

    public int getUnfinishedTasks() {
        return unfinishedTasks;
    }
}
