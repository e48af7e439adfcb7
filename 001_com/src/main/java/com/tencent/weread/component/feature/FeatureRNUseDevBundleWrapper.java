package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureRNUseDevBundle;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureRNUseDevBundleWrapper extends BooleanFeatureWrapper {

    public FeatureRNUseDevBundleWrapper(FeatureStorage storage, Class<FeatureRNUseDevBundle> clz) {
        super(storage, "rnUseDevBundle", false, clz, "RN 使用开发包", Groups.DEBUG, false);
    }

    @Override
    public FeatureRNUseDevBundle createInstance(boolean value) {
        return null;
    }
}
