package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureRentaVex;
import com.tencent.weread.component.feature.wrapper.StringFeatureWrapper;

public final class FeatureRentaVexWrapper extends StringFeatureWrapper<FeatureRentaVex> {

    public FeatureRentaVexWrapper(FeatureStorage storage, Class<FeatureRentaVex> clz) {
        super(storage, "rentavex", "{\"isEnabled\":true,\"batchingSize\":200,\"batchingInterval\":60}", clz, 0, "实时日志配置", Groups.CONFIG);
    }

    @Override
    public void initializeIndex() {
    }
}
