package cn.bralaro.core;

/**
 * An app was installed, removed or replaced on the device.
 */
public class ApkInstallEvent {

    private final boolean installed;
    private final boolean uninstalled;
    private final boolean replaced;

    public ApkInstallEvent(boolean installed, boolean uninstalled, boolean replaced) {
        this.installed = installed;
        this.uninstalled = uninstalled;
        this.replaced = replaced;
    }

    public boolean isAppInstalled() {
        return installed;
    }

    public boolean isAppUninstalled() {
        return uninstalled;
    }

    public boolean isAppReplaced() {
        return replaced;
    }
}
