/*
 * Carries a DiscoverAudioItem on the EventBus with a snapshot of its status and pause flag, taken
 * at construction so later changes to the item don't alter them.
 */
package cn.mellelio.discover;

import cn.mellelio.ui.model.DiscoverAudioItem;

public class DiscoverAudioItemEvent {
    private DiscoverAudioItem information;
    private boolean statChanged = false;
    private int status;
    private boolean pause;


    public DiscoverAudioItemEvent(DiscoverAudioItem information,boolean changed) {
        this.information = information;
        // True when cancelItem posts the event, false for the byte-count updates from
        // updateDownloadedBytes.
        this.statChanged = changed;
        status = information.getStatus();
        pause = information.isPendingUpdate();
    }

    public DiscoverAudioItem getInformation() {
        return information;
    }

    public int getStatus() {
        return status;
    }

    public boolean isPause() {
        return pause;
    }

    public boolean isStatChanged() {
        return statChanged;
    }
}
