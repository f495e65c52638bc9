package cn.bralaro.core.cache;

/**
 * Names one cached picture: what it shows (type) and of which item (key), e.g. the album art of
 * album 12 is ("12", "audio_album") and a video's frame is (its path, "gallery_video").
 */
public class CacheEntry {

    public String key;
    public final String type;

    public CacheEntry(String key, String type) {
        this.key = key;
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Where the picture is read from, or null when there is none.
     */
    public String getUri() {
        if ("audio_album".equals(type)) {
            return "content://media/external/audio/albumart/" + key;
        }
        if ("gallery_video".equals(type)) {
            return "file://" + key;
        }
        return null;
    }
}
