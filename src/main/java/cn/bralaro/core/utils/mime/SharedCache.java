package cn.bralaro.core.utils.mime;

/**
 * A cache shared by the file helpers; nothing is kept in it yet.
 */
public class SharedCache {
}
