/*
 * Exposes pay_env as an integer feature in Groups.DEBUG, defaulting to 0. initializeIndex passes
 * the argument pairs (1, 0) and (0, 1) to mapIndex with PaySadBox and PayOfficial respectively.
 */
package moai.feature;

import com.tencent.wehear.module.feature.PayEnvProvider;
import com.tencent.wehear.module.feature.PayOfficial;
import com.tencent.wehear.module.feature.PaySadBox;

import moai.feature.wrapper.IntFeatureWrapper;

public final class PayEnvProviderWrapper extends IntFeatureWrapper<PayEnvProvider> {
    public PayEnvProviderWrapper(FeatureStorage featureStorage, Class feature) {
        super(featureStorage, "pay_env", 0, feature, 2, "切换支付沙箱", Groups.DEBUG);
    }

    /**
     * Define what index that spec (featureClz) map.
     */
    @Override
    protected void initializeIndex() {
        mapIndex(1, 0, PaySadBox.class);
        mapIndex(0, 1, PayOfficial.class);
    }
}
