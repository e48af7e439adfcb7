package com.tencent.weread.component.feature.wrapper;

import com.tencent.weread.component.feature.Feature;
import com.tencent.weread.component.feature.FeatureStorage;
import com.tencent.weread.component.feature.Groups;

/**
 * A text feature; any value stored is kept in its text form.
 */
public abstract class StringFeatureWrapper<T extends Feature> extends FeatureWrapper<T> {

    protected StringFeatureWrapper(FeatureStorage storage, String key, String defaultValue,
                                   Class<? extends T> featureClass, int indexCount, String alias, Groups group) {
        super(storage, key, defaultValue, featureClass, indexCount, alias, group);
    }

    @Override
    public Class<?> type() {
        return String.class;
    }

    @Override
    public Object storageValue() {
        return storage.getString(storageKey(), (String) defaultValue());
    }

    @Override
    public void storeValue(Object value) {
        storage.putString(storageKey(), value == null ? null : value.toString());
    }
}
