package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureSyvoDexMinutes;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeatureSyvoDexMinutesWrapper extends IntFeatureWrapper<FeatureSyvoDexMinutes> {

    public FeatureSyvoDexMinutesWrapper(FeatureStorage storage, Class<FeatureSyvoDexMinutes> clz) {
        super(storage, "time_wallet_total_time_for_word", 90, clz, 0, "每日免费收听分钟数", Groups.CONFIG);
    }

    @Override
    public void initializeIndex() {
    }
}
