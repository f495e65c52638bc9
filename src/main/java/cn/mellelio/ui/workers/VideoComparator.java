/*
 * Orders GalleryVideoItem objects by their path strings with String.compareTo, and VideoLoader
 * uses it to sort each scan's results.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.GalleryVideoItem;

import java.util.Comparator;

class VideoComparator implements Comparator {
    final VideoLoader loader;
    VideoComparator(VideoLoader videoLoader) {
        this.loader = videoLoader;
    }


    public int compareByPath(GalleryVideoItem item, GalleryVideoItem other) {
        return item.path.compareTo(other.path);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Raw Comparator: an argument that is not a GalleryVideoItem throws ClassCastException
        // here.
        GalleryVideoItem item = (GalleryVideoItem) lhs;
        GalleryVideoItem other = (GalleryVideoItem) rhs;

        return compareByPath(item, other);
    }
}
