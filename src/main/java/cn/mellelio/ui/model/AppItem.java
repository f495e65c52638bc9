package cn.mellelio.ui.model;

import cn.bralaro.core.cache.CacheEntry;

/**
 * An installed app: its name, its size in bytes, its type (4 for a system app) and its icon.
 */
public class AppItem {

    public String name;
    public long size;
    public int type;
    private CacheEntry icon;

    public CacheEntry getIcon() {
        return icon;
    }
}
