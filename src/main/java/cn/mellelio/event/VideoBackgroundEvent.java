/*
 * Carries four independent flags: show notification, play, pause and close. Nothing stops several
 * of them from being true at once. Play, pause and close can be changed later through setters,
 * while the notification flag is fixed at construction.
 */
package cn.mellelio.event;

public class VideoBackgroundEvent {

    boolean play = false;
    boolean pause = false;
    boolean close = false;

    boolean showNotification = false;

    /**
     * The first argument, upDateNotification, is stored in showNotification and is read back
     * through isShowNotification.
     */
    public VideoBackgroundEvent(boolean upDateNotification,boolean play, boolean pause, boolean close) {
        this.showNotification = upDateNotification;
        this.play = play;
        this.pause = pause;
        this.close = close;
    }

    public boolean isClose() {
        return close;
    }

    public boolean isPause() {
        return pause;
    }

    public boolean isPlay() {
        return play;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
