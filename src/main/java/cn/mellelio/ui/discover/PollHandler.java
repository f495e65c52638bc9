/*
 * Receiving end of the fragment's load timer: every message it dispatches, whatever its content,
 * stops the timer after normal handling.
 */
package cn.mellelio.ui.discover;

import android.os.Handler;
import android.os.Message;

class PollHandler extends Handler {
    final FacebookDiscoverFragment owner;

    PollHandler(FacebookDiscoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message message) {
        super.dispatchMessage(message);
        owner.stopTimer();
    }
}
