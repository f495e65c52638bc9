/*
 * Carries an int fragment id plus an init flag, both fixed at construction and read back through
 * getters.
 */
package cn.mellelio.event;

public class FragmentChangeEvent {

    int currentFragmentId;

    private boolean init = false;

    /**
     * Delegates with init false, so only the two-argument form can set it.
     */
    public FragmentChangeEvent(int fragmentId) {
        this(fragmentId, false);
    }

    public FragmentChangeEvent(int currentFragmentId, boolean init) {
        this.currentFragmentId = currentFragmentId;
        this.init = init;
    }

    public int getCurrentFragmentId() {
        return currentFragmentId;
    }

    public boolean isInit() {
        return init;
    }

}
