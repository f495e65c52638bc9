/*
 * Orders AppItems by the label held in folderPath, using the given Collator for locale-aware
 * order.
 */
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

	public int compare(Object lhs, Object rhs) {
		AppItem item = (AppItem) lhs;
		AppItem other = (AppItem) rhs;
		String label = item.folderPath;
		String otherLabel = other.folderPath;
		// The same reference, including both null, compares equal. A null label sorts before any
		// non-null one, so the collator only ever sees two non-null strings.
		if (label == otherLabel)
			return 0;
		if (label == null && otherLabel != null)
			return -1;
		if (label != null && otherLabel == null) {
			return 1;
		} else {
			return collator.compare(label, otherLabel);
		}
	}
}
