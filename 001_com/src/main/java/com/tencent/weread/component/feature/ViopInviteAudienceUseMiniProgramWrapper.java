/*
 * Registers the "voip_invite_audience_use_mini_program" boolean, default off, in the feature
 * group; its label ties the flag to VoIP audience invites using a mini program.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.ViopInviteAudienceUseMiniProgram;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class ViopInviteAudienceUseMiniProgramWrapper extends BooleanFeatureWrapper {
    public ViopInviteAudienceUseMiniProgramWrapper(FeatureStorage storage, Class<ViopInviteAudienceUseMiniProgram> clz) {
        super(storage, "voip_invite_audience_use_mini_program", false, clz, "Voip 邀请围观使用小程序", Groups.FEATURE, false);
    }

    /**
     * Returns null for either state, so no instance is produced from this flag.
     */
    @Override
    public ViopInviteAudienceUseMiniProgram createInstance(boolean enabled) {
        return null;
    }
}
