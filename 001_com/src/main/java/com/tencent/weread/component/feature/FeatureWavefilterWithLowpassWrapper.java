package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureWavefilterWithLowpass;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeatureWavefilterWithLowpassWrapper extends IntFeatureWrapper<FeatureWavefilterWithLowpass> {

    public FeatureWavefilterWithLowpassWrapper(FeatureStorage storage, Class<FeatureWavefilterWithLowpass> clz) {
        super(storage, "wavefilter_lowpass", 20000, clz, 0, "低通滤波频率", Groups.CONFIG);
    }

    @Override
    public void initializeIndex() {
    }
}
