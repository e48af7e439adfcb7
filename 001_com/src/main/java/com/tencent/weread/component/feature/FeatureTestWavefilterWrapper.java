package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureTestWavefilter;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureTestWavefilterWrapper extends BooleanFeatureWrapper {

    public FeatureTestWavefilterWrapper(FeatureStorage storage, Class<FeatureTestWavefilter> clz) {
        super(storage, "openWavefilter", true, clz, "启用滤波", Groups.FEATURE, false);
    }

    @Override
    public FeatureTestWavefilter createInstance(boolean value) {
        return null;
    }
}
