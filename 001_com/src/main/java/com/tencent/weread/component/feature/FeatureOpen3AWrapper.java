/*
 * Boolean switch stored under "use_3a" that turns on 3A optimisation; it defaults to true and sits
 * in the FEATURE group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureOpen3A;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureOpen3AWrapper extends BooleanFeatureWrapper {

    public FeatureOpen3AWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "use_3a", true, key, "开启 3A 优化", Groups.FEATURE, false);
    }

    @Override
    public FeatureOpen3A createInstance(boolean value) {
        return null;
    }
}
