/*
 * Declares a boolean switch labelled 开启彩蛋 (enable easter egg), stored under the key "bonus_mode",
 * defaulting to false and placed in the DEBUG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.BonusMode;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class BonusModeWrapper extends BooleanFeatureWrapper {

    public BonusModeWrapper(FeatureStorage component,
                            Class key) {
        super(component, "bonus_mode", false, key, "开启彩蛋", Groups.DEBUG, false);
    }

    @Override
    public BonusMode createInstance(boolean value) {
        return null;
    }
}
