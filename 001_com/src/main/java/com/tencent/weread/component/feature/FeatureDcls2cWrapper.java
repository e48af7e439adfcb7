/*
 * Boolean switch stored under "dcl_s2c" and labelled DCL; it defaults to false and sits in the
 * FEATURE group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureDcls2c;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureDcls2cWrapper extends BooleanFeatureWrapper {

    public FeatureDcls2cWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "dcl_s2c", false, key, "DCL", Groups.FEATURE, false);
    }

    @Override
    public FeatureDcls2c createInstance(boolean value) {
        return null;
    }
}
