package cn.bralaro.core.ap;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * The hotspots of this app found so far, or, once the scan time is up, the end of the scan.
 */
public class ScanApEvent {
    private final List<ScanResult> aplist;
    private final boolean scanStoped;

    public ScanApEvent(List<ScanResult> aplist, boolean scanStoped) {
        this.aplist = aplist;
        this.scanStoped = scanStoped;
    }

    public List<ScanResult> getAplist() {
        return aplist;
    }

    public boolean isScanStoped() {
        return scanStoped;
    }
}
