/*
 * Proxy handler that logs a debug line for every call: "connect successed" for a method named
 * onSuccess and "connect failed" for any other. It always returns null.
 */
package cn.bralaro.core.ap.utils;

import cn.bralaro.core.log.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class WifiConnectHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Logger.debug("ConnectWifiUtil", method.getName().equals("onSuccess") ? "connect successed" : "connect failed");
        return null;
    }
}
