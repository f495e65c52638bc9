package cn.mellelio.ui.adapter;

/**
 * How many items a list has selected, and which kind of list it is.
 */
public class SelectedCountEvent {

    private final int count;
    private final int type;

    public SelectedCountEvent(int count, int type) {
        this.count = count;
        this.type = type;
    }

    public int getCount() {
        return count;
    }
}
