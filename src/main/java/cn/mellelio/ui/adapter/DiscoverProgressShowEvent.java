/*
 * Event carrying a single show-or-hide flag for discover progress, set in the constructor.
 */
package cn.mellelio.ui.adapter;

public class DiscoverProgressShowEvent {
    private boolean show;

    public DiscoverProgressShowEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
