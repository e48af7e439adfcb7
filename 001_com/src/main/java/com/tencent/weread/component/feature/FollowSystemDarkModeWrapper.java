/*
 * Describes the dark_mode_follow_system key to BooleanFeatureWrapper under Groups.NONE;
 * createInstance returns null.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FollowSystemDarkMode;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

final public class FollowSystemDarkModeWrapper extends BooleanFeatureWrapper {

    public FollowSystemDarkModeWrapper(FeatureStorage featureStorage, Class clz) {
        // This key must equal the one FeaturesFactoryImpl maps to FollowSystemDarkMode.
        super(featureStorage, "dark_mode_follow_system", true, clz, "Dark Mode 跟随系统", Groups.NONE, false);
    }

    @Override
    public FollowSystemDarkMode createInstance(boolean isOpen) {
        return null;
    }
}
