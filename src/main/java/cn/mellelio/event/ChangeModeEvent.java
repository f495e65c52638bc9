/*
 * Wraps one int set at construction and read back through getCurrent.
 */
package cn.mellelio.event;

public class ChangeModeEvent {
    int current;

    public ChangeModeEvent(int current) {
        this.current = current;
    }

    public int getCurrent() {
        return current;
    }
}
