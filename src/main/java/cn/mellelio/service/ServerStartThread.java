/*
 * Starts XPlayerService's web server off the main thread and reports each stage as a status code,
 * posted through the given handler as a ServerStateRunnable. It posts 4 before starting, 0 on
 * success and 1 if startServer throws; of these only 0 and 1 have an effect there.
 */
package cn.mellelio.service;

import android.os.Handler;

import cn.bralaro.core.log.Logger;

public class ServerStartThread extends Thread
{
    Handler handler;
    final XPlayerService service;

    public ServerStartThread(XPlayerService service, Handler handler)
    {
        this.service = service;
        this.handler = handler;
    }

    public void postStatus(int status)
    {
        handler.post(new ServerStateRunnable(service,status));
    }

    @Override
    public void run()
    {
        try
        {
            Logger.info("XPlayerService", "@@@---Andou-web-server is starting...");
            postStatus(4);
            service.startServer();
            postStatus(0);
            Logger.info("XPlayerService", "@@@---Andou-web-server started");
            return;
        }
        catch (Exception e)
        {
            postStatus(1);
            Logger.error("XPlayerService", "Error starting jetty" + e);
        }
    }
}
