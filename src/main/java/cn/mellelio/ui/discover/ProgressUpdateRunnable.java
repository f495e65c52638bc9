/*
 * Pushes a download's progress to the page through VideoJsHandler, but only when the integer value
 * has changed since the last push. The fragment's retryCount holds the last value sent.
 */
package cn.mellelio.ui.discover;

import cn.mellelio.jsbridge.JsCallback;
import cn.mellelio.jsbridge.VideoJsHandler;
import cn.mellelio.ui.model.DiscoverAudioItem;

import org.json.JSONException;
import org.json.JSONObject;

class ProgressUpdateRunnable implements Runnable {
    final HotVideoFragment fragment;
    final DiscoverAudioItem information;
    final JsCallback callback;
    final JSONObject payload;

    ProgressUpdateRunnable(HotVideoFragment fragment, DiscoverAudioItem information, JsCallback callback, JSONObject payload) {
        this.fragment = fragment;
        this.information = information;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            // Example: retryCount 41 and progress 42 send 42 and store it; a second run still at
            // 42 sends nothing.
            if (fragment.retryCount != (int) information.progress) {
                fragment.retryCount = (int) information.progress;
                callback.setPermanent(true);
                payload.put("progress", fragment.retryCount);
                VideoJsHandler.notifyVideoProgress(payload, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
