/*
 * Builds a boolean feature wrapper from the string "ru_bundle_can_autoreload", the value true, a
 * label meaning "allow RN hot update" and Groups.DEBUG, and passes storage and engine through
 * unchanged.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureRNAllowReload;

import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureRNAllowReloadWrapper extends BooleanFeatureWrapper {

    public FeatureRNAllowReloadWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "ru_bundle_can_autoreload",
            true,
            engine,
            "允许RN热更新",
            Groups.DEBUG,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureRNAllowReload createInstance(boolean enabled) {

        return null;
    }

}
