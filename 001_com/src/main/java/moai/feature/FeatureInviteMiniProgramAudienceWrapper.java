/*
 * Builds a boolean feature wrapper from the string "invite_mini_program_audience", the value
 * false, a label meaning "invite mini-program spectators onto the mic" and Groups.FEATURE, with
 * storage and engine passed through unchanged.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureInviteMiniProgramAudience;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureInviteMiniProgramAudienceWrapper extends BooleanFeatureWrapper {

    public FeatureInviteMiniProgramAudienceWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "invite_mini_program_audience",
            false,
            engine,
            "邀请小程序围观用户上麦",
            Groups.FEATURE,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureInviteMiniProgramAudience createInstance(boolean enabled) {

        return null;
    }

}
