/*
 * Carries a FileInformation to EventBus subscribers, with its status and paused flag copied at
 * construction while the object itself stays live; statChanged tells status transitions apart from
 * plain progress ticks.
 */
package cn.bralaro.core.progress;

public class FileInformationEvent {

    private FileInformation information;
    private int status;
    private boolean pause;
    private boolean statChanged = false;

    public FileInformationEvent(FileInformation information, boolean statChanged) {
        this.information = information;
        this.statChanged = statChanged;
        this.status = information.getStatus();
        this.pause = information.isPaused();
    }

    public FileInformation getInformation() {
        return information;
    }

    public int getStatus() {
        return status;
    }

    public boolean isPause() {
        return pause;
    }

    /**
     * 是否状态已经改变
     * @return true:状态已经改变
     */
    public boolean isStatChanged(){
        return statChanged;
    }
}
