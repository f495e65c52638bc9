/*
 * Event carrying the loaded favorite discover audio items; the list is kept by reference, so later
 * changes to it stay visible to receivers.
 */
package cn.mellelio.ui.adapter;

import cn.mellelio.ui.model.DiscoverAudioItem;

import java.util.List;

public class FavoriteDataLoadedEvent {
    List<DiscoverAudioItem> audioItems;



    public FavoriteDataLoadedEvent(List<DiscoverAudioItem> audioItems) {
        this.audioItems = audioItems;
    }

    public List<DiscoverAudioItem> getAudioItems() {
        return audioItems;
    }
}
