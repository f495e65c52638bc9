/*
 * Event carrying two lists of loaded history messages, one sent and one received, stored as passed
 * without copying.
 */
package cn.mellelio.ui.workers;

import java.util.List;

public class DatabaseHistoryLoadedEvent {
    private List<Object> send_messages;
    private List<Object> rece_messages;

    /**
     * Neither list is checked, so a null list reaches receivers unchanged.
     */
    public DatabaseHistoryLoadedEvent(List<Object> send_messages, List<Object> rece_messages) {
        this.send_messages = send_messages;
        this.rece_messages = rece_messages;
    }

    public List<Object> getRece_messages() {
        return rece_messages;
    }

    public List<Object> getSend_messages() {
        return send_messages;
    }
}
