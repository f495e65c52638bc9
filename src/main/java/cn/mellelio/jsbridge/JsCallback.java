/*
 * Sends results back into a page by loading javascript: URLs that call Cambridge.fireEvent with an
 * event name, a JSON payload and the page's callback code. It holds the WebView weakly and posts
 * each script through a Handler, so the script runs on that Handler's thread, not the caller's.
 * Unless setPermanent(true) was called before, the first fireEvent uses the callback up, and later
 * calls throw JsCallbackException.
 */
package cn.mellelio.jsbridge;

import android.os.Handler;
import android.webkit.WebView;

import cn.bralaro.core.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

public class JsCallback {

    private String callbackCode;

    private boolean callable = true;
    /**
     * Any value above zero keeps the callback usable; setPermanent stores only 1 or 0.
     */
    private int permanent;

    /**
     * Weak, so a pending callback does not keep a closed page's WebView reachable. Package-visible
     * so JsCallbackRunnable can read it when the script runs.
     */
    WeakReference<WebView> webViewRef;

    public JsCallback(WebView view, String callbackCode) {
        webViewRef = new WeakReference<>(view);
        this.callbackCode = callbackCode;
    }

    /**
     * new Handler() binds to the constructing thread's Looper. A JsCallback must therefore be
     * created on a thread that has one, and its scripts run there.
     */
    private Handler handler = new Handler();

    /**
     * The recycled check runs first, so a collected WebView throws even for a permanent callback.
     */
    public void fireEvent(String eventName, JSONObject data) throws JsCallbackException {
        if (webViewRef.get() == null) {
            throw new JsCallbackException("the WebView related to the JsCallback has been recycled");
        }
        if (!callable) {
            throw new JsCallbackException("the JsCallback isn't permanent,cannot be called more than once");
        }
        // The page's callback code goes in as a quoted string literal, escaped.
        final String jsFunc = String.format(Locale.US, "javascript:Cambridge.fireEvent('%s',%s,%s);", eventName,
                String.valueOf(data), JSONObject.quote(callbackCode));
        Logger.error("Discover", "fireEvent jsFunc=" + jsFunc);
        // Checks the reference again, since it may have been cleared after the first check. If it
        // was, nothing is posted, but the callback is still used up below.
        if (webViewRef != null && webViewRef.get() != null) {
            handler.post(new JsCallbackRunnable(this, jsFunc));

        }
        // 非永久回调只能触发一次
        callable = (permanent <= 0) ? false : true;
    }

    /**
     * Takes effect only at the next fire; once callable is false, passing true here does not
     * reopen the callback.
     */
    public void setPermanent(boolean permanent) {
        this.permanent = permanent ? 1 : 0;
    }

    /**
     * Checked, so each fireEvent caller must catch or declare it; VideoJsHandler.fireCallback
     * catches it and prints it.
     */
    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }

}
