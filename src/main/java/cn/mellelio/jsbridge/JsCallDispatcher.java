/*
 * Turns calls from a web page into Java calls. handleRequest takes a URL whose path names a method
 * and whose query holds a JSON object. It wraps the WebView and the object's code field in a
 * JsCallback and hands the JSON and callback to the matching VideoJsHandler method. At
 * construction it also scans each handler class registered in JsBridgeRegistry by reflection. For
 * each registered name, it records the public static methods that take a WebView, a JSONObject and
 * a JsCallback.
 */
package cn.mellelio.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.collection.ArrayMap;

import cn.bralaro.core.log.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Set;

import org.json.JSONObject;

public class JsCallDispatcher {
    // handler的类对应的方法，类是注册在registry中的
    private ArrayMap<String, ArrayMap<String, Method>> callMethods = new ArrayMap<>();
    private JsBridgeRegistry registry;

    /**
     * Reads the registry once, so handlers registered later are not scanned by this instance. A
     * reflection failure is logged and keeps only the entries made before it.
     */
    public JsCallDispatcher() {
        registry = JsBridgeRegistry.getInstance();
        try {
            ArrayMap<String, Class<? extends Object>> handlers = registry.getHandlers();
            if (handlers.size() > 0) {
                Set<String> handlerNames = handlers.keySet();
                for (String name : handlerNames) {
                    Class<? extends Object> handlerClass = handlers.get(name);
                    if (!callMethods.containsKey(name)) {
                        callMethods.put(name, findHandlerMethods(handlerClass));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("JsCallJava", "init js error:" + e.getMessage());
        }
    }


    private ArrayMap<String, Method> findHandlerMethods(Class<? extends Object> clazz) {
        ArrayMap<String, Method> methods = new ArrayMap<>();
        Method[] declaredMethods = clazz.getDeclaredMethods();
        for (Method method : declaredMethods) {
            // 只收集 public static 方法
            if (method.getModifiers() != (Modifier.STATIC | Modifier.PUBLIC)) {
                continue;
            }

            String methodName = method.getName();
            if (methodName == null) {
                continue;
            }

            // 方法参数必须是 WebView, JSONObject, JsCallback
            Class<?>[] parameterTypes = method.getParameterTypes();
            // Types are compared by identity, so subclasses or a different parameter order do not
            // match.
            if (parameterTypes != null && parameterTypes.length == 3) {
                if (parameterTypes[0] == WebView.class && parameterTypes[1] == JSONObject.class &&
                        parameterTypes[2] == JsCallback.class) {

                    methods.put(methodName, method);
                }
            }
        }
        return methods;
    }

    /**
     * For a non-null result, the text is its string form; for example, Integer 5 gives "5" and a
     * JSONObject gives its compact JSON. A null result gives "null". The text is logged with the
     * request before being returned.
     */
    private String formatResult(String json, int status, Object result) {
        String resp = "null";
        if (result != null) {
            if ((result instanceof String) || (result instanceof Integer) || (result instanceof Long) ||
                    (result instanceof Boolean) || (result instanceof Float) || (result instanceof Double) ||
                    (result instanceof JSONObject)) {
                resp = String.valueOf(result);
            } else {
                resp = result.toString();
            }
        }

        Logger.debug("JsCallJava", " call json: " + json + " result:" + resp);
        return resp;
    }

    public String handleRequest(WebView view, String scxenderUrl) {
        String result = "";
        String data = "{}";
        String method = "";

        // Only scxender URLs are parsed. Any other non-empty string keeps data "{}" and method "",
        // so the code lookup below throws and nothing is dispatched.
        if (!TextUtils.isEmpty(scxenderUrl) && scxenderUrl.startsWith("scxender")) {
            Uri uri = Uri.parse(scxenderUrl);

            uri.getHost();

            // getQuery returns the decoded query, which must be the whole JSON object.
            data = uri.getQuery();

            String path = uri.getPath();

            if (!TextUtils.isEmpty(path)) {
                // Removing every slash turns /playVideo into playVideo, and a deeper path such as
                // /a/b into ab.
                method = path.replace("/", "");
            }

        }

        if (!TextUtils.isEmpty(scxenderUrl)) {
            try {
                JSONObject dataObj = new JSONObject(data);
                // The page's code is echoed back in every callback script; if the key is missing
                // this throws and nothing is dispatched.
                String code = dataObj.getString("code");
                JsCallback callback = new JsCallback(view, code);
                // Dispatch uses two fixed names; any other method name builds a callback but calls
                // nothing.
                if (TextUtils.equals(method, "downloadVideo")) {
                    VideoJsHandler.downloadVideo(dataObj, callback);
                } else if (TextUtils.equals(method, "playVideo")) {
                    VideoJsHandler.playVideo(dataObj, callback);
                }
            } catch (Exception e) {
                // Parse and handler errors are only printed; the page receives no reply for them.
                e.printStackTrace();
            }

        } else {
            // Uses the error text as the result, which formatResult logs and returns unchanged.
            result = formatResult(scxenderUrl, 500, "call data empty");
        }
        return result;
    }

}
