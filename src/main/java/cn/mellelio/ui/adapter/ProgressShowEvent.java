/*
 * Event carrying a single show-or-hide flag for progress display.
 */
package cn.mellelio.ui.adapter;

public class ProgressShowEvent {

    private boolean show;

    public ProgressShowEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
