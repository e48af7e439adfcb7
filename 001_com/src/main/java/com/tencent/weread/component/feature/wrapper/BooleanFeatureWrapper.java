package com.tencent.weread.component.feature.wrapper;

import com.tencent.weread.component.feature.Feature;
import com.tencent.weread.component.feature.FeatureStorage;
import com.tencent.weread.component.feature.Groups;

/**
 * An on/off feature. createInstance turns the value into the feature's implementation; wrappers
 * whose feature has none return null. With enableForDebug the default is on in a debug store.
 */
public abstract class BooleanFeatureWrapper extends FeatureWrapper<Feature> {
    private final boolean enableForDebug;

    protected BooleanFeatureWrapper(FeatureStorage storage, String key, boolean defaultValue,
                                    Class<? extends Feature> featureClass, String alias, Groups group,
                                    boolean enableForDebug) {
        super(storage, key, defaultValue, featureClass, 0, alias, group);
        this.enableForDebug = enableForDebug;
    }

    protected abstract Feature createInstance(boolean value);

    @Override
    protected void initializeIndex() {
    }

    @Override
    public Object defaultValue() {
        return (enableForDebug && storage.isDebug()) || (Boolean) super.defaultValue();
    }

    @Override
    public Class<?> type() {
        return Boolean.TYPE;
    }

    @Override
    public Object storageValue() {
        return storage.getBoolean(storageKey(), (Boolean) defaultValue());
    }

    @Override
    public void storeValue(Object value) {
        storage.putBoolean(storageKey(), (Boolean) value);
    }

    @Override
    public boolean isKV() {
        return false;
    }

    @Override
    public Feature instance() {
        return createInstance((Boolean) storageValue());
    }
}
