package cn.bralaro.core.phone.event;

/**
 * Posted when the server's client list changes; the status "kick" means the host sent its
 * clients away.
 */
public class FriendsInfoEvent {
    private final String status;

    public FriendsInfoEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
