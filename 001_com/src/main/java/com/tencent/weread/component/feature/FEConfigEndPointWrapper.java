/*
 * Boolean switch stored under "feconfig_end_point" that chooses the environment for RN bundle
 * config requests; it defaults to false and sits in the DEBUG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FEConfigBeta;
import com.tencent.wehear.module.feature.FEConfigEndPoint;
import com.tencent.wehear.module.feature.FEConfigOfficial;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FEConfigEndPointWrapper extends BooleanFeatureWrapper {

    public FEConfigEndPointWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "feconfig_end_point", false, key, "RN bundles 配置请求环境", Groups.DEBUG, false);
    }

    @Override
    public FEConfigEndPoint createInstance(boolean value) {
        // true yields a new FEConfigBeta and false yields a new FEConfigOfficial, with a fresh
        // object on each call.
        if (value) {
            return new FEConfigBeta();
        } else {
            return new FEConfigOfficial();
        }
    }
}
