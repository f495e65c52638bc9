package cn.mellelio.ui.model;

/**
 * Module attributes of the extended media items
 */
public abstract class ExtendedMediaItem extends BaseMediaItem{
    /**
     * Media store row id; stays 0 until assigned.
     */
    public long mediaId = 0;
}
