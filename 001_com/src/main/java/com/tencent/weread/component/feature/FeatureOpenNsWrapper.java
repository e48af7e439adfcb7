package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureOpenNs;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureOpenNsWrapper extends BooleanFeatureWrapper {

    public FeatureOpenNsWrapper(FeatureStorage storage, Class<FeatureOpenNs> clz) {
        super(storage, "audio_ns_open", false, clz, "启用降噪", Groups.FEATURE, false);
    }

    @Override
    public FeatureOpenNs createInstance(boolean value) {
        return null;
    }
}
