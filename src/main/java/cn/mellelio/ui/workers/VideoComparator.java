package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.GalleryVideoItem;

import java.util.Comparator;

class VideoComparator implements Comparator {
    final VideoLoader loader;
    VideoComparator(VideoLoader videoLoader) {
        this.loader = videoLoader;
    }


    public int compareByTitle(GalleryVideoItem fi1, GalleryVideoItem fi2) {
        // Orders items by their path field.
        return fi1.path.compareTo(fi2.path);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        GalleryVideoItem fi1 = (GalleryVideoItem) lhs;
        GalleryVideoItem fi2 = (GalleryVideoItem) rhs;

        return compareByTitle(fi1, fi2);
    }
}
