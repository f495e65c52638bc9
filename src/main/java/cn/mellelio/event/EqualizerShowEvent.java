/*
 * Carries one boolean fixed at construction and read through isShow.
 */
package cn.mellelio.event;

public class EqualizerShowEvent {

    private boolean show;

    public EqualizerShowEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }

}
