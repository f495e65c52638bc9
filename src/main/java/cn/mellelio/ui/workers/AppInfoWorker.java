/*
 * Scans installed packages on a background thread, turns each launchable one into an AppItem, and
 * posts the results as one GetAppInfoEvent. run splits packages into user and system apps, builds
 * each item through buildAppInfo, sorts each list by label with AppLabelComparator, then posts
 * both lists together. System apps are gathered only when the preference asks for them.
 */
package cn.mellelio.ui.workers;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.app.AppUtils;
import cn.mellelio.ui.model.AppItem;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppInfoWorker implements Runnable {
	/**
	 * Returns null for a package with no ApplicationInfo, no launch intent, a lookup that throws,
	 * or one of the five listed package names. Otherwise the item holds the package name as title,
	 * the visible label in folderPath, the APK path, the version fields, and that file's timestamp
	 * and size.
	 */
	public static AppItem buildAppInfo(PackageManager pm, PackageInfo pkgInfo, int category) {
		ApplicationInfo appInfo = null;
		if ((appInfo = pkgInfo.applicationInfo) == null)
			return null;
		try {
			Intent intent = pm.getLaunchIntentForPackage(appInfo.packageName);
			if (intent == null)
				return null;
		} catch (Exception e) {
			return null;
		}
		String pkgName = appInfo.packageName;
		Logger.i("GetAppInfoWorker", "Pkgname is " + pkgName);

		// An empty package name still builds an item, because the name check only excludes the
		// five listed names.
		if (TextUtils.isEmpty(pkgName) || (!"com.dewmobile.kuaiya.play".equals(pkgName) && !"com.lenovo.anyshare".equals(pkgName)
				&& !"com.lenovo.anyshare.gps".equals(pkgName) && !"com.dewmobile.kuaiya".equals(pkgName)
				&& !"com.dewmobile.quickya".equals(pkgName))) {
			AppItem ai = new AppItem();
			ai.subtitle = "app";
			ai.fileName = "/waiter/downloadAppIcon?ic=" + pkgName;
			ai.setTitle(pkgName);
			ai.folderPath = appInfo.loadLabel(pm).toString();
			ai.setFilePath(appInfo.sourceDir);
			ai.versionCode = pkgInfo.versionCode;
			ai.versionName = pkgInfo.versionName;
			ai.lastModified = new File(ai.getFilePath()).lastModified();
			ai.size = TextUtils.isEmpty(appInfo.sourceDir) ? 0L : new File(appInfo.sourceDir).length();
			ai.category = category;
			return ai;
		}
		return null;
	}

	/**
	 * Each call starts its own thread and worker, and each run posts its own event.
	 */
	public static void start() {
		new Thread(new AppInfoWorker()).start();
	}

	private void sortByLabel(List<AppItem> list) {
		Collator collator = Collator.getInstance();
		Collections.sort(list, new AppLabelComparator(this, collator));
	}

	public void run() {
		ArrayList<AppItem> appList = new ArrayList<AppItem>();
		ArrayList<AppItem> sysAppList = new ArrayList<AppItem>();
		PackageManager pm = AppContext.getContext().getPackageManager();
		Logger.i("GET_INSTALLED", "GetAppInfoWorker get installed packages");
		List<PackageInfo> pkgList = AppUtils.getInstalledPackages(0, pm);
		boolean showSystemApp = AppPreferences.isShowSystemApp();

		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pi = pkgList.get(i);
			if (pi == null || pi.applicationInfo == null)
				continue;
			// Bit 1 is ApplicationInfo.FLAG_SYSTEM. A clear bit means a user app with category 0.
			// A system app gets category 4 and is skipped entirely when showSystemApp is false.
			if ((pi.applicationInfo.flags & 1) <= 0) {
				AppItem ai = buildAppInfo(pm, pi, 0);
				if (ai != null)
					appList.add(ai);
			} else if (showSystemApp) {
				AppItem ai = buildAppInfo(pm, pi, 4);
				if (ai != null)
					sysAppList.add(ai);
			}
		}

		sortByLabel(appList);
		sortByLabel(sysAppList);
		// Both lists are sorted before being handed to EventBus post inside a GetAppInfoEvent.
		EventBus.getDefault().post(new GetAppInfoEvent(appList, sysAppList));
	}
}
