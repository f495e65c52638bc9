/*
 * Runs on the handler's thread and turns a server status code into an effect on XPlayerService.
 * Code 0 clears all notifications when ServerManager also reports status 0; 1 shows a
 * start-failure toast; 2 removes the connection notification. Any other code, such as 3, 4 or 5,
 * does nothing.
 */
package cn.mellelio.service;

import androidx.core.app.NotificationManagerCompat;

import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.utils.ToastUtils;

import in.xplayer.lite.R;

class ServerStateRunnable implements Runnable {
    final XPlayerService service;
    private int result;

    public ServerStateRunnable(XPlayerService xPlayerService, int status) {
        this.service = xPlayerService;
        this.result = status;
    }

    @Override
    public void run() {
        if (this.result == 0) {
            if (ServerManager.getInstance().getStatus() == 0) {
                // The manager is created lazily by the service, so it may not exist yet when the
                // start succeeds.
                if (service.notificationManager == null) {
                    service.notificationManager = NotificationManagerCompat.from(this.service);
                }
                service.notificationManager.cancelAll();
            }
        } else if (this.result == 1) {
            ToastUtils.showTimedResource(R.string.messenger_app_start_failure);
        } else if (this.result == 2) {
            service.clearNotification();
        }
    }
}
