package cn.bralaro.core;

/**
 * Runs the server's accepted connections; NanoHTTPD hands each one to it.
 */
public interface TaskRunner {
    void execute(Runnable r);
}
