/*
 * Carries one uuid string, held in a public field and returned by getUuid.
 */
package cn.mellelio.event;

public class DiscoverVideoEvent {
    public DiscoverVideoEvent(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String uuid;
}
