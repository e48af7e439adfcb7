// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: one route of the scheme table, with
// the params it requires and how its param values are typed in the arguments it makes.
package com.qmuiteam.qmui.arch.scheme;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.qmuiteam.qmui.arch.QMUIFragment;

import java.util.Map;

public abstract class SchemeTarget {
    /** Decides the match instead of the required params; null for the handler's default. */
    public final Class<?> matcherClass;
    private final Map<String, String> required;
    private final String[] keysWithIntValue;
    private final String[] keysWithBoolValue;
    private final String[] keysWithLongValue;
    private final String[] keysWithFloatValue;
    private final String[] keysWithDoubleValue;
    private final String[] defaultParams;

    protected SchemeTarget(@Nullable Map<String, String> required, @Nullable String[] keysWithIntValue,
                           @Nullable String[] keysWithBoolValue, @Nullable String[] keysWithLongValue,
                           @Nullable String[] keysWithFloatValue, @Nullable String[] keysWithDoubleValue,
                           @Nullable String[] defaultParams, @Nullable Class<?> matcherClass) {
        this.required = required;
        this.keysWithIntValue = keysWithIntValue;
        this.keysWithBoolValue = keysWithBoolValue;
        this.keysWithLongValue = keysWithLongValue;
        this.keysWithFloatValue = keysWithFloatValue;
        this.keysWithDoubleValue = keysWithDoubleValue;
        this.defaultParams = defaultParams;
        this.matcherClass = matcherClass;
    }

    /**
     * Every required param is present, and those required with a value have that value.
     */
    public boolean matches(Map<String, String> params) {
        if (required == null) {
            return true;
        }
        for (Map.Entry<String, String> entry : required.entrySet()) {
            String value = params.get(entry.getKey());
            if (value == null || (entry.getValue() != null && !entry.getValue().equals(value))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the route's default params ("key=value") that the scheme does not set.
     */
    void addDefaultParams(Map<String, String> params) {
        if (defaultParams == null) {
            return;
        }
        for (String param : defaultParams) {
            int split = param.indexOf('=');
            if (split > 0 && !params.containsKey(param.substring(0, split))) {
                params.put(param.substring(0, split), param.substring(split + 1));
            }
        }
    }

    /**
     * The arguments of the page the scheme starts: each param, typed as the route says (as a string when it does
     * not parse), plus the scheme it came from.
     */
    Bundle toArguments(SchemeInfo info) {
        Bundle args = new Bundle();
        for (Map.Entry<String, String> entry : info.getParams().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                if (contains(keysWithIntValue, key)) {
                    args.putInt(key, Integer.parseInt(value));
                } else if (contains(keysWithBoolValue, key)) {
                    args.putBoolean(key, "1".equals(value) || "true".equalsIgnoreCase(value));
                } else if (contains(keysWithLongValue, key)) {
                    args.putLong(key, Long.parseLong(value));
                } else if (contains(keysWithFloatValue, key)) {
                    args.putFloat(key, Float.parseFloat(value));
                } else if (contains(keysWithDoubleValue, key)) {
                    args.putDouble(key, Double.parseDouble(value));
                } else {
                    args.putString(key, value);
                }
            } catch (NumberFormatException e) {
                args.putString(key, value);
            }
        }
        args.putBoolean(QMUIFragment.ARG_FROM_SCHEME, true);
        args.putString(QMUIFragment.ARG_ORIGIN_SCHEME, info.getOrigin());
        return args;
    }

    private static boolean contains(String[] keys, String key) {
        if (keys != null) {
            for (String k : keys) {
                if (k.equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }
}
