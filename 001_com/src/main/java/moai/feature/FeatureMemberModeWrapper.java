/*
 * Builds a boolean feature wrapper from the string "member_mode", the value false, a label meaning
 * "member mode" and Groups.CONFIG, and passes storage and engine through unchanged.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureMemberMode;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureMemberModeWrapper extends BooleanFeatureWrapper {

    public FeatureMemberModeWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "member_mode",
            false,
            engine,
            "会员模式",
            Groups.CONFIG,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureMemberMode createInstance(boolean enabled) {

        return null;
    }

}
