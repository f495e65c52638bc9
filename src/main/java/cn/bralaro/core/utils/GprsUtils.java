/*
 * Reads and switches mobile data through ConnectivityManager methods found by reflection,
 * getMobileDataEnabled and setMobileDataEnabled. Each read first checks that the SIM is ready and
 * reports false otherwise; reflection failures are logged and also yield false. toggleMobileData
 * reads the current state, calls the setter only when that state differs from the request, and
 * returns the state read before any change.
 */
package cn.bralaro.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;

import java.lang.reflect.Method;

public class GprsUtils {

    /**
     * Looks up a public one-boolean method by name on the manager's runtime class and calls it;
     * any lookup or invocation error is only logged.
     */
    private static void setDataEnabledReflect(String method, boolean arg, ConnectivityManager manager) {
        Class<?> connectivityManagerClass = manager.getClass();
        Class<?>[] argsClass = new Class[1];
        argsClass[0] = boolean.class;
        try {
            Method setEnable = connectivityManagerClass.getMethod(method, argsClass);
            setEnable.invoke(manager, arg);
        } catch (Exception e) {
            Logger.debug("GPRSUtil", e.toString());
        }
    }

    public static boolean isMobileDataEnabled(Context context) {
        if (!isSimReady(context)) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class<?> connectivityManagerClass = manager.getClass();
        // Starts at false so a failed reflective call reports data as off.
        Boolean dataEnabled = false;
        try {
            Method getMobileDataEnabledMethod = connectivityManagerClass.getMethod("getMobileDataEnabled");
            dataEnabled = (Boolean) getMobileDataEnabledMethod.invoke(manager);
        } catch (Exception e) {
            Logger.debug("GPRSUtil", e.toString());
            e.printStackTrace();
        }

        return dataEnabled;
    }

    public static boolean toggleMobileData(Context context, boolean enable) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The SIM check inside this helper uses the app context, not the context passed to this
        // method.
        boolean dataEnabled = invokeBooleanMethod("getMobileDataEnabled", connectivityManager);
        if (dataEnabled != enable) {
            setDataEnabledReflect("setMobileDataEnabled", enable, connectivityManager);
        }

        // Returns the state before the change, so true with enable false means data was on and
        // switching it off was attempted.
        return dataEnabled;
    }

    private static boolean invokeBooleanMethod(String methodName, ConnectivityManager manager) {
        if (!isSimReady(AppContext.getContext())) {
            return false;
        }
        Class<?> connectivityManagerClass = manager.getClass();
        Boolean dataEnabled = false;
        try {
            Method booleanMethod = connectivityManagerClass.getMethod(methodName);
            dataEnabled = (Boolean) booleanMethod.invoke(manager);
        } catch (Exception e) {
            Logger.debug("GPRSUtil", e.toString());
            e.printStackTrace();
        }

        return dataEnabled;
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
