package com.tencent.weread.component.feature;

/**
 * Where feature values live. Features reads and writes every value through the store given to
 * Features.init; a value never written reads back as the default its wrapper passes.
 */
public interface FeatureStorage {
    boolean isDebug();

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putString(String key, String value);
}
