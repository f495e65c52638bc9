/*
 * Holds one ProgressManager event, created only through the three factories, one per type
 * constant. Each factory sets only its own fields and leaves the others at zero, false or "" for
 * taskId, so readers check getType before trusting a getter: getUnfinishedTasks reads 0 on an
 * ALL_TASK_FINISHED event, and getTotalBytes reads 0 on the other two types. Of the fields, only
 * type, unfinishedTasks and totalBytes have getters.
 */
package cn.bralaro.core.progress;

/**
 * Posted by ProgressManager: a task was added, progress moved (every 200 ms while tasks run), or
 * the last active task ended.
 */
public class ProgressManagerEvent {
    public static final byte TASK_ADDED = (byte) 0;
    public static final byte ALL_TASK_FINISHED = (byte) 1;
    public static final byte PROGRESS_UPDATED = (byte) 2;
    private final byte type;
    private int unfinishedTasks;
    private float totalProgress;
    private long bytes;
    private long totalBytes;
    private boolean showLabel;
    /**
     * Starts as "" rather than null, so events from the progress and task-added factories carry an
     * empty task id.
     */
    private String taskId = "";

    /**
     * Private, so every event comes from a factory and carries one of the three type constants.
     */
    private ProgressManagerEvent(byte type) {
        this.type = type;
    }

    /**
     * totalBytes: all bytes moved since the first task; bytes: those of the last period.
     */
    public static ProgressManagerEvent createAllTaskFinishedEvent(long totalBytes, float totalProgress, long bytes, String taskId) {
        ProgressManagerEvent ev = new ProgressManagerEvent(ALL_TASK_FINISHED);
        ev.totalBytes = totalBytes;
        ev.totalProgress = totalProgress;
        ev.bytes = bytes;
        ev.taskId = taskId;
        return ev;
    }

    public static ProgressManagerEvent createProgressUpdateEvent(int unfinished, float totalProgress, long bytes) {
        ProgressManagerEvent ev = new ProgressManagerEvent(PROGRESS_UPDATED);
        ev.unfinishedTasks = unfinished;
        ev.totalProgress = totalProgress;
        ev.bytes = bytes;
        return ev;
    }

    /**
     * The count is of tasks unfinished once the new task is added; showLabel is passed through
     * unchanged.
     */
    public static ProgressManagerEvent createTaskAddedEvent(int unfinished, boolean showLabel) {
        ProgressManagerEvent ev = new ProgressManagerEvent(TASK_ADDED);
        ev.unfinishedTasks = unfinished;
        ev.showLabel = showLabel;
        return ev;
    }

    public byte getType() {
        return type;
    }

    public int getUnfinishedTasks() {
        return unfinishedTasks;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
