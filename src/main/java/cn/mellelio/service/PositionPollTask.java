/*
 * Runs on the Timer thread every 200 ms for MediaPlayerService, reading the shared static player.
 * It either posts a finish event on the EventBus or hands formatted position text to the service
 * handler for the main thread.
 */
package cn.mellelio.service;

import android.os.Message;

import cn.mellelio.event.VideoBackgroundFinishEvent;

import de.greenrobot.event.EventBus;

import java.util.TimerTask;

class PositionPollTask extends TimerTask {
    final MediaPlayerService service;

    PositionPollTask(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (MediaPlayerService.player != null) {
            int currentPosition = (int) MediaPlayerService.player.getCurrentPosition();
            int duration = (int) MediaPlayerService.player.getDuration();
            // Exact equality only: at 59000 of 59000 ms it posts the finish event and skips the
            // text; the task keeps running until its timer is cancelled.
            if (duration == currentPosition) {
                EventBus.getDefault().post(new VideoBackgroundFinishEvent());
                return;
            }
            Message message = new Message();
            message.obj = service.formatTime(currentPosition) + "/" + service.formatTime(duration);
            this.service.handler.sendMessage(message);
        }
    }
}
