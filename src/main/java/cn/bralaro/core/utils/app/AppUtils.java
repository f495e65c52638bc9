/*
 * Reads this app's own version code and lists installed packages. getVersionCodeText calls
 * getAppVersionCode, which calls getVersionCode. Each layer turns a failure into -1, and the text
 * form turns -1 into an empty string. getInstalledPackages asks the package manager first. If that
 * throws, it rebuilds the list by running the shell package listing and looking up each name it
 * prints.
 */
package cn.bralaro.core.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.bralaro.core.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * Returns "" when the version code is -1, otherwise its decimal text, so a code of 42 gives
     * "42".
     */
    public static String getVersionCodeText(Context context){
        int versionCode = getAppVersionCode(context);
        String toSend = "";
        if (versionCode != -1) {
            toSend = toSend + versionCode;
        }
        return toSend;
    }

    /**
     * Static and synchronized, so callers lock on the class and the fallback shell listing runs
     * for one caller at a time.
     */
    public static synchronized List<PackageInfo> getInstalledPackages(int flags,PackageManager packageManager){

        Logger.log("GET_INSTALLED", "get installed packages "+android.os.Build.VERSION.SDK_INT);

        try {
            return packageManager.getInstalledPackages(flags);
        }catch (Exception e){

            // Fall back to the shell package list when the package manager call fails
            List<PackageInfo> result = new ArrayList<>();
            BufferedReader bufferedReader = null;

            try{
                Process mPs = Runtime.getRuntime().exec("pm list packages");

                bufferedReader = new BufferedReader(new InputStreamReader(mPs.getInputStream()));

                String pkname;

                while((pkname = bufferedReader.readLine()) != null){

                    // Each output line looks like "package:com.example.a", so the text after the
                    // first colon is the package name. A line with no colon gives -1 here, and the
                    // whole line is used.
                    int indexOfr = pkname.indexOf(':');

                    String pgn = pkname.substring(indexOfr+1);

                    // A lookup failure throws to the outer catch and ends the loop, but the
                    // packages added so far are still returned.
                    PackageInfo packageInfo = packageManager.getPackageInfo(pgn,flags);
                    result.add(packageInfo);


                }

                mPs.waitFor();

            }catch(Exception ee){
                ee.printStackTrace();
            }finally {
                if(bufferedReader != null ){
                    try {
                        bufferedReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // Can be empty or partial when the shell command or a lookup failed.
            return result;
        }



    }

    public static int getAppVersionCode(Context context) {
        try {
            // Catches any Exception, not only the name lookup failure handled inside
            // getVersionCode, so both paths give -1.
            return getVersionCode(context.getPackageManager(), context.getPackageName());
        } catch (Exception e) {
            Logger.e("app_util", "get my version Code failure");
        }
        return -1;
    }

    private static int getVersionCode(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("app_util", "get versionCode failure");
            return -1;
        }
    }

}
