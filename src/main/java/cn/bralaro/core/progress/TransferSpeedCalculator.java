package cn.bralaro.core.progress;

/**
 * Counts the bytes of one task (or, without a task, of all of them) and works out its speed over
 * a sliding window and its share done.
 */
public class TransferSpeedCalculator {
    private final long windowMs;
    private final long periodMs;
    private final FileInformation info;
    private boolean running;
    private long bytes;
    private long countedBytes;
    private long lastTransferred;
    private long windowStart;
    private long windowBytes;

    public TransferSpeedCalculator(long windowMs, long periodMs, FileInformation info) {
        this.windowMs = windowMs;
        this.periodMs = periodMs;
        this.info = info;
    }

    /**
     * Takes the task's newly moved bytes: its speed in bytes a second over the window, and its
     * percent done.
     */
    public void update() {
        if (info == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (windowStart == 0 || now - windowStart > windowMs) {
            windowStart = now;
            windowBytes = 0;
        }
        long delta = info.transferredBytes - lastTransferred;
        lastTransferred = info.transferredBytes;
        bytes += delta;
        windowBytes += delta;
        info.speed = windowBytes * 1000f / Math.max(now - windowStart, periodMs);
        if (info.totalBytes > 0) {
            info.progressPercent = 100f * info.transferredBytes / info.totalBytes;
        }
    }

    public void start() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The task's share done, 0 to 1.
     */
    public float getProgress() {
        return info == null || info.totalBytes <= 0 ? 0f : Math.min(1f, (float) info.transferredBytes / info.totalBytes);
    }

    /**
     * All bytes counted since the start.
     */
    public float getTotalProgress() {
        return countedBytes + bytes;
    }

    /**
     * The bytes counted since the last reset.
     */
    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    /**
     * Starts a new period; returns all bytes counted so far.
     */
    public long reset() {
        countedBytes += bytes;
        bytes = 0;
        return countedBytes;
    }
}
