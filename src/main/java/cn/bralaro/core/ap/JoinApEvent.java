package cn.bralaro.core.ap;

/**
 * Type 1 is the result of joining a hotspot, type 2 the loss of the link to it.
 */
public class JoinApEvent {
    private final boolean success;
    private final boolean wrongPassword;
    private final int type;

    public JoinApEvent(boolean success, boolean wrongPassword, int type) {
        this.success = success;
        this.wrongPassword = wrongPassword;
        this.type = type;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isWrongPassword() {
        return wrongPassword;
    }

    public int getType() {
        return type;
    }
}
