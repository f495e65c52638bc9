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
        WebView view = callback.webViewRef.get();
        // The page is gone when its WebView was collected meanwhile.
        if (view != null) {
            view.loadUrl(this.script);
        }
    }
}
