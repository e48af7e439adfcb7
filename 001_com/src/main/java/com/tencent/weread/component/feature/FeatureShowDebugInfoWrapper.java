package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureShowDebugInfo;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureShowDebugInfoWrapper extends BooleanFeatureWrapper {

    public FeatureShowDebugInfoWrapper(FeatureStorage storage, Class<FeatureShowDebugInfo> clz) {
        super(storage, "show_debug_info", false, clz, "显示调试信息", Groups.DEBUG, false);
    }

    @Override
    public FeatureShowDebugInfo createInstance(boolean value) {
        return null;
    }
}
