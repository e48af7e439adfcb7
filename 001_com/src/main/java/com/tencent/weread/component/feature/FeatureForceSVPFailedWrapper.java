/*
 * Boolean switch stored under "force_svp_failed" that forces SVP to fail; it defaults to false and
 * sits in the DEBUG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureForceSVPFailed;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureForceSVPFailedWrapper extends BooleanFeatureWrapper {
    @Override
    public FeatureForceSVPFailed createInstance(boolean value) {
        return null;
    }

    public FeatureForceSVPFailedWrapper(
            final FeatureStorage component,
            final Class key) {
        super(component, "force_svp_failed", false, key, "强制 SVP 失败", Groups.DEBUG, false);
    }
}
