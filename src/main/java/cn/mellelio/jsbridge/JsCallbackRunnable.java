package cn.mellelio.jsbridge;

import android.webkit.WebView;

class JsCallbackRunnable implements Runnable {
    final JsCallback callback;
    final String script;

    JsCallbackRunnable(JsCallback callback, String script) {
        this.callback = callback;
        this.script = script;
    }

    @Override
    public void run() {
        callback.webViewRef.get().loadUrl(this.script);
    }
}
