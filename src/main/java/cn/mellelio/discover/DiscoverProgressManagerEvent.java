/*
 * Event that DiscoverProgressManager posts on the EventBus. It is tagged with one of four byte
 * types and, for added and progress events, the number of unfinished tasks.
 */
package cn.mellelio.discover;

public class DiscoverProgressManagerEvent {
    public static final byte TASK_ADDED = (byte) 0;
    public static final byte ALL_TASK_FINISHED = (byte) 1;
    public static final byte PROGRESS_UPDATED = (byte) 2;
    public static final byte TASK_CLEARD = (byte) 3;
    private String taskId = "";
    private byte type;
    /**
     * Stays 0 for finished and cleared events.
     */
    private int unfinishedTasks;


    private DiscoverProgressManagerEvent(byte type) {
        this.type = type;
    }

    private DiscoverProgressManagerEvent(byte type, int unfinished) {
        this.type = type;
        this.unfinishedTasks = unfinished;
    }

    public static DiscoverProgressManagerEvent createAllTaskFinishedEvent() {
        return new DiscoverProgressManagerEvent(ALL_TASK_FINISHED);
    }


    public static DiscoverProgressManagerEvent createProgressUpdateEvent(int unfinished) {
        DiscoverProgressManagerEvent ev = new DiscoverProgressManagerEvent(PROGRESS_UPDATED);
        ev.unfinishedTasks = unfinished;
        return ev;
    }

    /**
     * This overload returns a TASK_CLEARD event with no count; clearAll posts it.
     */
    public static DiscoverProgressManagerEvent createTaskAddedEvent() {


        return new DiscoverProgressManagerEvent(TASK_CLEARD);
    }
    /**
     * addTasks uses this overload with the unfinished count after the new items are stored.
     */
    public static DiscoverProgressManagerEvent createTaskAddedEvent(int unfinished) {
        return new DiscoverProgressManagerEvent(TASK_ADDED, unfinished);
    }
    public String getTaskId() {
        return this.taskId;
    }

    public byte getType() {
        return this.type;
    }

    public int getUnfinishedTasks() {
        return this.unfinishedTasks;
    }
}
