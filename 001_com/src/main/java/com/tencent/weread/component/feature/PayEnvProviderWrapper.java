/*
 * Integer feature "pay_env" in the debug group that switches between the official payment setup
 * and the payment sandbox, with a default of 0.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.PayEnvProvider;
import com.tencent.wehear.module.feature.PayOfficial;
import com.tencent.wehear.module.feature.PaySadBox;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class PayEnvProviderWrapper extends IntFeatureWrapper<PayEnvProvider> {
    public PayEnvProviderWrapper(FeatureStorage storage, Class<PayEnvProvider> clz) {
        super(storage, "pay_env", 0, clz, 2, "切换支付沙箱", Groups.DEBUG);
    }

    /**
     * Maps 0 to PayOfficial and 1 to PaySadBox with matching argument pairs, so the stored default
     * of 0 resolves to PayOfficial.
     */
    @Override
    public void initializeIndex() {
        mapIndex(0, 0, PayOfficial.class);
        mapIndex(1, 1, PaySadBox.class);
    }
}
