/*
 * Builds a boolean feature wrapper from the string "rn_debug", the value false, the label
 * "RNDebug" and Groups.DEBUG, and hands storage and the engine class unchanged to
 * BooleanFeatureWrapper.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureRNDebug;

import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureRNDebugWrapper extends BooleanFeatureWrapper {

    public FeatureRNDebugWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "rn_debug",
            false,
            engine,
            "RNDebug",
            Groups.DEBUG,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureRNDebug createInstance(boolean enabled) {

        return null;
    }

}
