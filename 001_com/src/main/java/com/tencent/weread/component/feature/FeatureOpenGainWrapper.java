/*
 * Builds a boolean feature wrapper from the string "open_gain", the value false, the label "Enable
 * Gain" and Groups.FEATURE, and hands storage and the engine class unchanged to
 * BooleanFeatureWrapper.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureOpenGain;

import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureOpenGainWrapper extends BooleanFeatureWrapper {

    public FeatureOpenGainWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "open_gain",
            false,
            engine,
            "启用 Gain",
            Groups.FEATURE,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureOpenGain createInstance(boolean enabled) {

        return null;
    }

}
