/*
 * Binder returned from XPlayerService.onBind, carrying that service instance to bound clients.
 */
package cn.mellelio.service;

import android.os.Binder;

public class LocalBinder extends Binder
{
    final XPlayerService service;

    public LocalBinder(XPlayerService service)
    {
        this.service = service;
    }
}
