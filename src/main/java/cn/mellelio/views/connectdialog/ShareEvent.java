/*
 * Tags a share action as join (0) or create (1); the factories give those two, but the public
 * constructor takes any int, and other values make both checks false.
 */
package cn.mellelio.views.connectdialog;

public class ShareEvent {
    private static final int TYPE_JOIN = 0;
    private static final int TYPE_CREATE = 1;

    private int type = TYPE_JOIN;

    public ShareEvent(int type) {
        this.type = type;
    }

    public static ShareEvent joinApEvent() {
        return new ShareEvent(TYPE_JOIN);
    }

    public static ShareEvent createApEvent() {
        return new ShareEvent(TYPE_CREATE);
    }

    public int getType() {
        return type;
    }

    public boolean isCreateEvent() {
        return type == TYPE_CREATE;
    }

    public boolean isJoinEvent() {
        return type == TYPE_JOIN;
    }
}
