package com.tencent.weread.component.feature.wrapper;

import com.tencent.weread.component.feature.Feature;
import com.tencent.weread.component.feature.FeatureStorage;
import com.tencent.weread.component.feature.Groups;

/**
 * One feature's value in the store: its key, default, label and group. A wrapper that maps
 * stored values to implementation classes (mapIndex) also turns the value into an instance of
 * T and steps through the mapped choices in index order.
 */
public abstract class FeatureWrapper<T extends Feature> {
    protected final FeatureStorage storage;
    private final String key;
    private final Object defaultValue;
    private final String alias;
    private final Groups group;
    private final Object[] indexValues;
    private final Class<?>[] indexClasses;
    private boolean indexed;

    protected FeatureWrapper(FeatureStorage storage, String key, Object defaultValue,
                             Class<? extends T> featureClass, int indexCount, String alias, Groups group) {
        this.storage = storage;
        this.key = key;
        this.defaultValue = defaultValue;
        this.alias = alias;
        this.group = group;
        this.indexValues = new Object[indexCount];
        this.indexClasses = new Class<?>[indexCount];
    }

    /**
     * Fills the choices through mapIndex; wrappers without choices leave it empty.
     */
    protected abstract void initializeIndex();

    /**
     * Stored value {@code value} stands for an instance of {@code clz}, at place {@code index}
     * in the order next() steps through.
     */
    protected void mapIndex(Object value, int index, Class<? extends T> clz) {
        indexValues[index] = value;
        indexClasses[index] = clz;
    }

    public abstract Class<?> type();

    public abstract Object storageValue();

    /**
     * Writes a value of this wrapper's type; a value of another type throws ClassCastException.
     */
    public abstract void storeValue(Object value);

    public Object defaultValue() {
        return defaultValue;
    }

    public String storageKey() {
        return key;
    }

    public String alias() {
        return alias;
    }

    public Groups group() {
        return group;
    }

    /**
     * True when the value is shown and edited as it is: no choices are mapped to classes.
     */
    public boolean isKV() {
        return indexClasses.length == 0;
    }

    private synchronized void ensureIndexed() {
        if (!indexed) {
            initializeIndex();
            indexed = true;
        }
    }

    private int currentIndex() {
        ensureIndexed();
        Object value = storageValue();
        for (int i = 0; i < indexValues.length; i++) {
            if (indexValues[i] != null && indexValues[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private T newInstance(Class<?> clz) {
        try {
            return (T) clz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + clz.getName(), e);
        }
    }

    /**
     * The instance the stored value stands for; null when no choice is mapped to it.
     */
    public T instance() {
        int index = currentIndex();
        return index < 0 ? null : newInstance(indexClasses[index]);
    }

    /**
     * The choice after the stored one, wrapping round after the last.
     */
    public T next() {
        int index = currentIndex();
        if (indexClasses.length == 0) {
            throw new IllegalStateException(key + " has no choices");
        }
        return newInstance(indexClasses[(index + 1) % indexClasses.length]);
    }

    /**
     * Stores the value mapped to the instance's class.
     */
    public void storeInstance(Feature instance) {
        ensureIndexed();
        for (int i = 0; i < indexClasses.length; i++) {
            if (indexClasses[i] == instance.getClass()) {
                storeValue(indexValues[i]);
                return;
            }
        }
        throw new IllegalArgumentException(instance.getClass().getName() + " is not a choice of " + key);
    }
}
