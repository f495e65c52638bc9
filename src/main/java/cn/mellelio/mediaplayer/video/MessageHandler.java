/*
 * Runs the controller's timed work: message 1 hides the bar, and message 2 refreshes progress and
 * reschedules itself while the player plays, the bar shows and no drag is active. The controller
 * is held weakly, so messages for a collected controller, or one without a player, are dropped.
 */
package cn.mellelio.mediaplayer.video;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MessageHandler extends Handler {

	private final WeakReference<Controller> controllerRef;

	MessageHandler(Controller controller) {
		controllerRef = new WeakReference<Controller>(controller);
	}

	@Override
	public void handleMessage(Message msg) {
		Controller controller = controllerRef.get();
		if (controller == null || controller.mediaPlayer == null) {
			return;
		}

		int pos;
		switch (msg.what) {
			case 1:
				controller.hide();
				break;
			case 2:
				if (!controller.mediaPlayer.isPlaying()) {
					return;
				}

				pos = controller.updateProgress();
				if (!controller.dragging && controller.showing && controller.mediaPlayer.isPlaying()) {
					msg = obtainMessage(2);
					// Aligns the next refresh with the next whole second of playback; at 12345 ms
					// it waits 655 ms.
					sendMessageDelayed(msg, (long) (1000 - pos % 1000));
				}
		}

	}
}
