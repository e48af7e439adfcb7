package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureTurnOffFeatureFullMode;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureTurnOffFeatureFullModeWrapper extends BooleanFeatureWrapper {

    public FeatureTurnOffFeatureFullModeWrapper(FeatureStorage storage, Class<FeatureTurnOffFeatureFullMode> clz) {
        super(storage, "turn_off_feature_full_mode", false, clz, "关闭 Feature 全量模式", Groups.DEBUG, false);
    }

    @Override
    public FeatureTurnOffFeatureFullMode createInstance(boolean value) {
        return null;
    }
}
