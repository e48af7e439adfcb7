package moai.feature;

import com.tencent.wehear.module.feature.FollowSystemDarkMode;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class FollowSystemDarkModeWrapper extends BooleanFeatureWrapper {
    public FollowSystemDarkModeWrapper(FeatureStorage featureStorage, Class feature) {
        // The key must match the "dark_mode_follow_system" registration in FeaturesFactoryImpl.
        // The value defaults to true and is grouped under Groups.FEATURE.
        super(featureStorage, "dark_mode_follow_system", true, feature, "Dark Mode 跟随系统", Groups.FEATURE, false);
    }

    /**
     * Create the T with the specified {@code value}.
     *
     * @param value value that get from store
     * @return return logic implements of spec (featureClz) instance
     */
    @Override
    protected FollowSystemDarkMode createInstance(boolean value) {
        return null;
    }
}
