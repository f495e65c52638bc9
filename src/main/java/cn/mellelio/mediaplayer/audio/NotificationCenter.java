/*
 * Keeps a single registry of observers keyed by integer event ids and delivers events to them.
 * Callers register with addObserver, and postNotification walks the observers of one id and calls
 * onEvent on each. While a dispatch is running, adds and removals are queued in side maps and
 * applied when the outermost dispatch returns, so the list being walked is not changed under it.
 * broadcast calls onData on the same observers but tracks no depth and makes no thread check. With
 * debugMode set, dispatch, add and remove throw when called off the main looper's thread.
 */
package cn.mellelio.mediaplayer.audio;

import android.util.SparseArray;

import cn.mellelio.XPlayerApplication;

import java.util.ArrayList;

public class NotificationCenter {

    /**
     * Used only by the static block to hand out event ids.
     */
    private static int nextId = 1;
    public static final int EVENT_PROGRESS;
    public static final int EVENT_STOPPED;

    public static final int EVENT_PLAY_STATE;
    public static final int EVENT_ITEM_CHANGED;
    public static final int EVENT_ITEM_STARTED;
    public static boolean debugMode;
    private static volatile NotificationCenter instance;
    /**
     * Per event id, the observers in registration order; each entry is cast to
     * NotificationObserver when delivered, so an object of another type fails at dispatch time,
     * not at registration.
     */
    private SparseArray<ArrayList<Object>> observers;
    /**
     * Removals and adds requested while dispatchDepth is above zero, held until the outermost
     * dispatch finishes.
     */
    private SparseArray<ArrayList<Object>> pendingRemovals;
    private SparseArray<ArrayList<Object>> pendingAdds;
    /**
     * Counts nested dispatches, since an observer's onEvent may post again; queued changes are
     * applied only when this drops back to zero.
     */
    private int dispatchDepth;

    static {
        nextId = 1;
        // Ids are given out in order: EVENT_PROGRESS is 1, EVENT_STOPPED 2, EVENT_PLAY_STATE 3,
        // EVENT_ITEM_CHANGED 4 and EVENT_ITEM_STARTED 5.
        EVENT_PROGRESS = nextId++;
        EVENT_STOPPED = nextId++;
        EVENT_PLAY_STATE = nextId++;
        EVENT_ITEM_CHANGED = nextId++;
        EVENT_ITEM_STARTED = nextId++;
    }

    public NotificationCenter() {
        this.observers = new SparseArray<>();
        this.pendingRemovals = new SparseArray<>();
        this.pendingAdds = new SparseArray<>();
        this.dispatchDepth = 0;
    }

    public static NotificationCenter getInstance() {
        NotificationCenter localInstance = instance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = instance;
                if (localInstance == null) {
                	// Double-checked creation: the volatile field and the second read inside the
                	// lock keep two threads from each building an instance.
                	instance =  localInstance = new NotificationCenter();
                }
            }
        }
        return localInstance;
    }

    public void dispatchNotification(int id, boolean retVal, Object... args) {
        if (debugMode && Thread.currentThread() != XPlayerApplication.mainHandler.getLooper().getThread()) {
            throw new RuntimeException("postNotificationName allowed only from MAIN thread");
        }
        this.dispatchDepth++;
        ArrayList<Object> list = this.observers.get(id);
        if (list != null && !list.isEmpty()) {
            // size() is read on each pass, but the list cannot grow or shrink here, because add
            // and remove only queue while dispatchDepth is above zero.
            for (int i = 0; i < list.size(); i++) {
                ((NotificationObserver) list.get(i)).onEvent(id, args);
            }
        }
        this.dispatchDepth--;
        // Apply the observer changes queued during dispatch
        if (this.dispatchDepth == 0) {
            // Removals run before adds, so an observer queued for both removal and re-adding on
            // one id ends up registered.
            if (this.pendingRemovals.size() != 0) {
                for (int i = 0; i < this.pendingRemovals.size(); i++) {
                    int key = this.pendingRemovals.keyAt(i);
                    ArrayList<Object> removals = this.pendingRemovals.get(key);
                    for (int j = 0; j < removals.size(); j++) {
                        // dispatchDepth is zero at this point, so this call changes observers
                        // directly instead of queuing again.
                        removeObserver(removals.get(j), key);
                    }
                }
                this.pendingRemovals.clear();
            }
            if (this.pendingAdds.size() != 0) {
                for (int i = 0; i < this.pendingAdds.size(); i++) {
                    int key = this.pendingAdds.keyAt(i);
                    ArrayList<Object> adds = this.pendingAdds.get(key);
                    for (int j = 0; j < adds.size(); j++) {
                        addObserver(adds.get(j), key);
                    }
                }
                this.pendingAdds.clear();
            }
        }
    }

    public void postNotification(int eventName, Object... args) {
        dispatchNotification(eventName, false, args);
    }

    /**
     * At depth zero, a second add of the same observer for one id is ignored; queued duplicates
     * are dropped later by the same contains check when they are applied.
     */
    public void addObserver(Object observer, int eventName) {
        if (debugMode && Thread.currentThread() != XPlayerApplication.mainHandler.getLooper().getThread()) {
            throw new RuntimeException("addObserver allowed only from MAIN thread");
        } else if (this.dispatchDepth != 0) {
            ArrayList<Object> pendingAdd = this.pendingAdds.get(eventName);
            if (pendingAdd == null) {
                pendingAdd = new ArrayList<>();
                this.pendingAdds.put(eventName, pendingAdd);
            }
            pendingAdd.add(observer);
        } else {
            ArrayList<Object> objects = this.observers.get(eventName);
            if (objects == null) {
                objects = new ArrayList<>();
                this.observers.put(eventName, objects);
            }
            if (!objects.contains(observer)) {
                objects.add(observer);
            }
        }
    }

    /**
     * Passes no event id to onData. Because dispatchDepth is not raised, an add or remove made
     * from inside onData changes this list directly.
     */
    public void broadcast(int eventName, Object... args) {
        ArrayList<Object> list = this.observers.get(eventName);
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                ((NotificationObserver) list.get(i)).onData(args);
            }
        }
    }

    /**
     * Removing an observer that isn't registered, or using an id with no list, does nothing.
     */
    public void removeObserver(Object observer, int eventName) {
        if (debugMode && Thread.currentThread() != XPlayerApplication.mainHandler.getLooper().getThread()) {
            throw new RuntimeException("removeObserver allowed only from MAIN thread");
        } else if (this.dispatchDepth != 0) {
            ArrayList<Object> pendingRemoval = this.pendingRemovals.get(eventName);
            if (pendingRemoval == null) {
                pendingRemoval = new ArrayList<>();
                this.pendingRemovals.put(eventName, pendingRemoval);
            }
            pendingRemoval.add(observer);
        } else {
            ArrayList<Object> list = this.observers.get(eventName);
            if (list != null) {
                list.remove(observer);
            }
        }
    }
}
