package cn.mellelio.event;

public class FragmentChangeEvent {

    int currrentFragmentId;

    private boolean init = false;

    public FragmentChangeEvent(int fragmentId) {
        this(fragmentId, false);
    }

    public FragmentChangeEvent(int currrentFragmentId, boolean init) {
        this.currrentFragmentId = currrentFragmentId;
        this.init = init;
    }

    public int getCurrrentFragmentId() {
        return currrentFragmentId;
    }

    public boolean isInit() {
        return init;
    }

}
