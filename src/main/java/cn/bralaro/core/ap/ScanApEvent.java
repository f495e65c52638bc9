package cn.bralaro.core.ap;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * The hotspots of this app found so far, or, once the scan time is up, the end of the scan.
 */
public class ScanApEvent {
    private final List<ScanResult> apList;
    private final boolean scanStopped;

    public ScanApEvent(List<ScanResult> apList, boolean scanStopped) {
        this.apList = apList;
        this.scanStopped = scanStopped;
    }

    public List<ScanResult> getApList() {
        return apList;
    }

    public boolean isScanStopped() {
        return scanStopped;
    }
}
