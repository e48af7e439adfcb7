/*
 * Integer feature "subscribe_limit_count" in the feature group that sets the subscription cap,
 * with a default of 500.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.SubscribeLimitFeature;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class SubscribeLimitFeatureWrapper extends IntFeatureWrapper<SubscribeLimitFeature> {
    public SubscribeLimitFeatureWrapper(FeatureStorage storage, Class<SubscribeLimitFeature> clz) {
        super(storage, "subscribe_limit_count", 500, clz, 0, "订阅量上限配置", Groups.FEATURE);
    }

    /**
     * Empty because the value is a plain count with no indexed choices to map.
     */
    @Override
    public void initializeIndex() {

    }
}
