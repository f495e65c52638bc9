/*
 * Main-thread handler that receives position strings from PositionPollTask and writes them into
 * the service notification.
 */
package cn.mellelio.service;

import android.os.Handler;
import android.os.Message;

class NotificationTextHandler extends Handler {
    final MediaPlayerService service;

    NotificationTextHandler(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.service.updateNotificationText(msg.obj.toString());
    }
}
