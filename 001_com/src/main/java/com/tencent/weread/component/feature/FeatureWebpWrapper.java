package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureWebp;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureWebpWrapper extends BooleanFeatureWrapper {

    public FeatureWebpWrapper(FeatureStorage storage, Class<FeatureWebp> clz) {
        super(storage, "cover_webp", false, clz, "封面使用 webp", Groups.FEATURE, false);
    }

    @Override
    public FeatureWebp createInstance(boolean value) {
        return null;
    }
}
