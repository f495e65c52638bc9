package cn.bralaro.core.url;

/**
 * Addresses of a friend's phone-to-phone server, which listens on port 22344 under /waiter/.
 */
public class UrlBuilder {

    public static String build(String address, String path) {
        return "http://" + address + ":22344/waiter/" + path;
    }
}
