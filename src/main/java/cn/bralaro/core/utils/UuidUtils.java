package cn.bralaro.core.utils;

import java.util.UUID;

public class UuidUtils {

    /**
     * Generates a random UUID, stripped of its dashes.
     */
    public static String randomUuid() {
        UUID uuid = UUID.randomUUID();
        // The result is 32 lowercase hex characters.
        return uuid.toString().replace("-", "");
    }
}
