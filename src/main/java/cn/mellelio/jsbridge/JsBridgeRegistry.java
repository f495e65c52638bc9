/*
 * Process-wide singleton, created eagerly, that maps bridge names to handler classes. Its
 * constructor registers SCJSBridge to VideoJsHandler.
 */
package cn.mellelio.jsbridge;

import androidx.collection.ArrayMap;

public class JsBridgeRegistry {

    private static JsBridgeRegistry instance = new JsBridgeRegistry();

    public static JsBridgeRegistry getInstance() {
        return instance;
    }

    private boolean enabled = true;

    private ArrayMap<String, Class<? extends Object>> handlers = new ArrayMap<>();

    private JsBridgeRegistry() {
        handlers.put("SCJSBridge", VideoJsHandler.class);
    }


    /**
     * Returns the live map rather than a copy, so changes made through it are seen by every
     * caller.
     */
    public ArrayMap<String, Class<? extends Object>> getHandlers() {
        return handlers;
    }
}
