/*
 * Boolean switch stored under "member_mode", labelled member mode; it defaults to false and sits
 * in the CONFIG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureMemberMode;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureMemberModeWrapper extends BooleanFeatureWrapper {
    @Override
    public FeatureMemberMode createInstance(boolean value) {
        return null;
    }

    public FeatureMemberModeWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        // Passes false as the default, so member mode stays off until the setting is turned on.
        super(component, "member_mode", false, key, "会员模式", Groups.CONFIG, false);
    }
}
