package com.tencent.weread.component.feature.wrapper;

import com.tencent.weread.component.feature.Feature;
import com.tencent.weread.component.feature.FeatureStorage;
import com.tencent.weread.component.feature.Groups;

/**
 * A number feature; indexCount is how many values initializeIndex maps to classes.
 */
public abstract class IntFeatureWrapper<T extends Feature> extends FeatureWrapper<T> {

    protected IntFeatureWrapper(FeatureStorage storage, String key, int defaultValue,
                                Class<? extends T> featureClass, int indexCount, String alias, Groups group) {
        super(storage, key, defaultValue, featureClass, indexCount, alias, group);
    }

    @Override
    public Class<?> type() {
        return Integer.TYPE;
    }

    @Override
    public Object storageValue() {
        return storage.getInt(storageKey(), (Integer) defaultValue());
    }

    @Override
    public void storeValue(Object value) {
        storage.putInt(storageKey(), (Integer) value);
    }
}
