package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureTLSConnectTimeReport;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeatureTLSConnectTimeReportWrapper extends IntFeatureWrapper<FeatureTLSConnectTimeReport> {

    public FeatureTLSConnectTimeReportWrapper(FeatureStorage storage, Class<FeatureTLSConnectTimeReport> clz) {
        super(storage, "tls_connect_time", 0, clz, 0, "tls connect上报过滤", Groups.CONFIG);
    }

    @Override
    public void initializeIndex() {
    }
}
