package cn.mellelio.service;

import cn.bralaro.core.phone.server.WebServer;

/**
 * The sharing service of one of two phones on this machine: its server listens on that phone's
 * own address (127.0.0.x) rather than on all of them, so both can have port 22344.
 */
public class BoundXPlayerService extends XPlayerService {
    public static String address = "127.0.0.1";

    @Override
    protected WebServer createWebServer() {
        return new WebServer(this, address, 22344, getCacheDir().getPath());
    }
}
