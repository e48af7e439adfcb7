package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureSubscribePreloadCount;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeatureSubscribePreloadCountWrapper extends IntFeatureWrapper<FeatureSubscribePreloadCount> {

    public FeatureSubscribePreloadCountWrapper(FeatureStorage storage, Class<FeatureSubscribePreloadCount> clz) {
        super(storage, "subscribe_preload_count", 0, clz, 0, "订阅列表预加载数量", Groups.PRELOAD);
    }

    @Override
    public void initializeIndex() {
    }
}
