package cn.mellelio.ui.model;

/**
 * A site of the featured grid: its address, its name and its icon.
 */
public class MusicItem {

    private final String url;
    private final String title;
    private final int iconRes;

    public MusicItem(String url, String title, int iconRes) {
        this.url = url;
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
