/*
 * Boolean switch stored under "cover_avif" that makes covers use the AVIF format; it defaults to
 * false and sits in the FEATURE group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureAvif;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureAvifWrapper extends BooleanFeatureWrapper {

    public FeatureAvifWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "cover_avif", false, key, "封面使用 avif", Groups.FEATURE, false);
    }

    @Override
    public FeatureAvif createInstance(boolean value) {
        return null;
    }
}
