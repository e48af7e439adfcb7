/*
 * Boolean switch stored under "invite_mini_program_audience" that lets spectators watching from
 * the mini program be invited onto the mic; it defaults to false and sits in the FEATURE group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureInviteMiniProgramAudience;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureInviteMiniProgramAudienceWrapper extends BooleanFeatureWrapper {

    public FeatureInviteMiniProgramAudienceWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "invite_mini_program_audience", false, key, "邀请小程序围观用户上麦", Groups.FEATURE, false);
    }

    @Override
    public FeatureInviteMiniProgramAudience createInstance(boolean value) {
        return null;
    }
}
