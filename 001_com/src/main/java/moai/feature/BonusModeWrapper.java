/*
 * Builds a boolean feature wrapper from the string "bonus_mode", the value false, a label meaning
 * "turn on easter egg" and Groups.FEATURE.
 */
package moai.feature;

import com.tencent.wehear.module.feature.BonusMode;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class BonusModeWrapper extends BooleanFeatureWrapper {

    public BonusModeWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "bonus_mode",
            false,
            engine,
            "开启彩蛋",
            Groups.FEATURE,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected BonusMode createInstance(boolean enabled) {

        return null;
    }

}
