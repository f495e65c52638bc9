/*
 * Immutable event value holding one of the TYPE_ constants plus a show flag; the one-argument
 * constructor sets show to false, so only the two-argument form can request showing.
 */
package cn.mellelio.views.connectdialog;

public class ConnectStateEvent {
    public static final int TYPE_CREATED = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_FINISH_CONNECT = 3;
    public static final int TYPE_OTHER = 4;
    public static final int TYPE_TO_NORMAL = 5;
    private int type;
    private boolean show;

    public ConnectStateEvent(int type) {
        this(type, false);
    }

    public ConnectStateEvent(int type, boolean show) {
        this.type = type;
        this.show = show;
    }


    public int getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }
}
