/*
 * Event carrying one show-collection flag, set only in the constructor and read through
 * isShowCollection.
 */
package cn.mellelio.ui.adapter;

public class PlayAudioCollectionEvent {
    private boolean showCollection = false;

    public PlayAudioCollectionEvent(boolean showCollection) {
        this.showCollection = showCollection;
    }

    public boolean isShowCollection() {
        return showCollection;
    }
}
