/*
 * Event carrying two app lists, local and system, held by reference exactly as passed to the
 * constructor.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.AppItem;

import java.util.List;

public class GetAppInfoEvent {

    List<AppItem> local;
    List<AppItem> system;

    public GetAppInfoEvent(List<AppItem> local, List<AppItem> system) {
        this.local = local;
        this.system = system;
    }

    public List<AppItem> getLocal() {
        return local;
    }

    public List<AppItem> getSystem() {
        return system;
    }
}
