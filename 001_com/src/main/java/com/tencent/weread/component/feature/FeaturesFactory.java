package com.tencent.weread.component.feature;

import com.tencent.weread.component.feature.wrapper.FeatureWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The two tables a subclass fills in initClzMap: storage key to feature interface, and feature
 * interface to the wrapper class that reads and writes it. Filled once, on first use, in
 * registration order.
 */
public abstract class FeaturesFactory {
    protected final Map<String, Class<? extends Feature>> mFeatureClzs = new LinkedHashMap<>();
    protected final Map<Class<? extends Feature>, Class<? extends FeatureWrapper>> mFeatureWrappers = new LinkedHashMap<>();
    private boolean initialized;

    protected abstract void initClzMap();

    private synchronized void ensureInitialized() {
        if (!initialized) {
            initClzMap();
            initialized = true;
        }
    }

    /**
     * The feature registered under a storage key; an unknown key throws.
     */
    public Class<? extends Feature> map(String key) {
        ensureInitialized();
        Class<? extends Feature> clz = mFeatureClzs.get(key);
        if (clz == null) {
            throw new IllegalArgumentException("no feature for key " + key);
        }
        return clz;
    }

    public Class<? extends FeatureWrapper> wrapperClass(Class<?> feature) {
        ensureInitialized();
        Class<? extends FeatureWrapper> clz = mFeatureWrappers.get(feature);
        if (clz == null) {
            throw new IllegalArgumentException("no wrapper for feature " + feature.getName());
        }
        return clz;
    }

    public List<Class<? extends Feature>> features() {
        ensureInitialized();
        return new ArrayList<>(mFeatureWrappers.keySet());
    }
}
