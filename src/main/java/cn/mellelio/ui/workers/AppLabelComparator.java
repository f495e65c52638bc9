package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.AppItem;

import java.text.Collator;
import java.util.Comparator;

class AppLabelComparator implements Comparator {

	final AppInfoWorker worker;
	final Collator collator;

	AppLabelComparator(AppInfoWorker appinfoworker, Collator collator) {
		worker = appinfoworker;
		this.collator = collator;
	}

	/**
	 * Null labels sort before any non-null label. Two nulls, or the same instance, compare equal.
	 */
	public int compare(Object obj, Object obj1) {
		AppItem appitem = (AppItem) obj;
		AppItem appitem1 = (AppItem) obj1;
		String s1 = appitem.folderPath;
		String s2 = appitem1.folderPath;
		if (s1 == s2)
			return 0;
		if (s1 == null && s2 != null)
			return -1;
		if (s1 != null && s2 == null) {
			return 1;
		} else {
			return ((Collator) (collator)).compare(s1, s2);
		}
	}
}
