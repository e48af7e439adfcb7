package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureRecordDebug;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureRecordDebugWrapper extends BooleanFeatureWrapper {

    public FeatureRecordDebugWrapper(FeatureStorage storage, Class<FeatureRecordDebug> clz) {
        super(storage, "recorder_debug", false, clz, "录制调试", Groups.DEBUG, false);
    }

    @Override
    public FeatureRecordDebug createInstance(boolean value) {
        return null;
    }
}
