// Stand-in for XWeb's remote switch store (com.tencent.xweb), which is not served: values set on this device are
// read back by key and module; an unset key gives the caller's default.
package com.tencent.xweb;

import java.util.HashMap;
import java.util.Map;

public class XWebConfig {
    private static final XWebConfig INSTANCE = new XWebConfig();
    private final Map<String, String> values = new HashMap<>();

    public static XWebConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, String module, String value) {
        values.put(module + "/" + key, value);
    }

    private synchronized String get(String key, String module) {
        return values.get(module + "/" + key);
    }

    public int getInt(String key, String module, int defaultValue) {
        String value = get(key, module);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, String module, boolean defaultValue) {
        String value = get(key, module);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
