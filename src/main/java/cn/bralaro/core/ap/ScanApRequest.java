package cn.bralaro.core.ap;

/**
 * A request to look for the hotspots of this app nearby.
 */
public class ScanApRequest {
}
