package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureWavefilterWithHighpass;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeatureWavefilterWithHighpassWrapper extends IntFeatureWrapper<FeatureWavefilterWithHighpass> {

    public FeatureWavefilterWithHighpassWrapper(FeatureStorage storage, Class<FeatureWavefilterWithHighpass> clz) {
        super(storage, "wavefilter_highpass", 200, clz, 0, "高通滤波频率", Groups.CONFIG);
    }

    @Override
    public void initializeIndex() {
    }
}
