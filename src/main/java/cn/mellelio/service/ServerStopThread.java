/*
 * Stops XPlayerService's web server off the main thread, posting status 5 before stopping, 2 once
 * stopServer returns and 3 if it throws; each goes through the handler as a ServerStateRunnable,
 * where only 2 has an effect.
 */
package cn.mellelio.service;

import android.os.Handler;

import cn.bralaro.core.log.Logger;

public class ServerStopThread extends Thread
{
    Handler handler;
    final  XPlayerService service;

    public ServerStopThread(XPlayerService service, Handler handler)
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
            postStatus(5);
            service.stopServer();
            Logger.info("XPlayerService", "@@@---Andou-web-server stoped");
            postStatus(2);
            return;
        }
        catch (Exception e)
        {
            postStatus(3);
            Logger.error("XPlayerService", "Error stopping jetty" + e);
        }
    }
}
