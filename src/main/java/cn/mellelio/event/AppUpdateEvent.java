/*
 * Holds details of one available app build: package name, version string and number, download URL,
 * MD5 value and channel. All are set once by the constructor and read through getters, with no
 * setters.
 */
package cn.mellelio.event;

public class AppUpdateEvent {
    String pkg;
    int verCode;
    String version;
    String download_url;
    String md5;
    String channel;

    /**
     * The version string comes before the int verCode here, which is not the order the fields are
     * declared in.
     */
    public AppUpdateEvent(String pkg, String version, int verCode, String download_url, String md5, String channel) {
        this.pkg = pkg;
        this.verCode = verCode;
        this.version = version;
        this.download_url = download_url;
        this.md5 = md5;
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getMd5() {
        return md5;
    }

    public String getPkg() {
        return pkg;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getVersion() {
        return version;
    }
}
