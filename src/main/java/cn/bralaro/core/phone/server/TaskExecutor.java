/*
 * Runs server tasks on a fixed pool of threads.
 */
package cn.bralaro.core.phone.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class TaskExecutor implements cn.bralaro.core.TaskRunner {

    final WebServer server;
    ExecutorService executor;

    TaskExecutor(WebServer server) {

        this.server = server;
        // With ten threads busy, further tasks wait in the pool's unbounded queue instead of being
        // rejected.
        executor = Executors.newFixedThreadPool(10);
    }

    @Override
    public void execute(Runnable r) {
        executor.execute(r);
    }
}
