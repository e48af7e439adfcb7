/*
 * Builds a boolean feature wrapper from the string "open_hls", the value false, the label "Enable
 * HLS" and Groups.FEATURE, and hands storage and the engine class unchanged to
 * BooleanFeatureWrapper.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureOpenHLS;

import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureOpenHLSWrapper extends BooleanFeatureWrapper {

    public FeatureOpenHLSWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "open_hls",
            false,
            engine,
            "启用 HLS",
            Groups.FEATURE,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureOpenHLS createInstance(boolean enabled) {

        return null;
    }

}
