/*
 * Carries one boolean, isSearchOpt, fixed at construction and read through its getter.
 */
package cn.mellelio.event;

public class SendFilePermissionEvent {
    private boolean isSearchOpt;

    public SendFilePermissionEvent(boolean isSearchOpt) {
        this.isSearchOpt = isSearchOpt;
    }

    public boolean isSearchOpt() {
        return isSearchOpt;
    }
}
