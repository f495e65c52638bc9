/*
 * Pairs a list of DiscoverAudioItem with a page number.
 */
package cn.mellelio.event;

import cn.mellelio.ui.model.DiscoverAudioItem;

import java.util.List;

public class DiscoverMusicsEvent {
    List<DiscoverAudioItem> audioItems;
    private int pageno;

    public DiscoverMusicsEvent(List<DiscoverAudioItem> audioItems, int pageno) {
        this.audioItems = audioItems;
        this.pageno = pageno;
    }

    /**
     * Returns the same list passed to the constructor, not a copy, despite the getter's name.
     */
    public List<DiscoverAudioItem> getDiscoverApps() {
        return audioItems;
    }

    public int getPageno() {
        return pageno;
    }
}
