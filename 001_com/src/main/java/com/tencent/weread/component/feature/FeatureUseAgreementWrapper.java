package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureUseAgreement;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeatureUseAgreementWrapper extends IntFeatureWrapper<FeatureUseAgreement> {

    public FeatureUseAgreementWrapper(FeatureStorage storage, Class<FeatureUseAgreement> clz) {
        super(storage, "use_agreement_version", 0, clz, 0, "用户协议版本", Groups.FEATURE);
    }

    @Override
    public void initializeIndex() {
    }
}
