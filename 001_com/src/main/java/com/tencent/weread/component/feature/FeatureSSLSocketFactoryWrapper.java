package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureSSLSocketFactory;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureSSLSocketFactoryWrapper extends BooleanFeatureWrapper {

    public FeatureSSLSocketFactoryWrapper(FeatureStorage storage, Class<FeatureSSLSocketFactory> clz) {
        super(storage, "ignore_ssl_error", false, clz, "忽略 SSL 证书错误", Groups.DEBUG, false);
    }

    @Override
    public FeatureSSLSocketFactory createInstance(boolean value) {
        return null;
    }
}
