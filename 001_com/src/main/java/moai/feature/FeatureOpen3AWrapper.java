/*
 * Builds a boolean feature wrapper from the string "use_3a", the value true, a label meaning "turn
 * on 3A optimization" and Groups.FEATURE.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureOpen3A;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureOpen3AWrapper extends BooleanFeatureWrapper {

    public FeatureOpen3AWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "use_3a",
            true,
            engine,
            "开启 3A 优化",
            Groups.FEATURE,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureOpen3A createInstance(boolean enabled) {

        return null;
    }

}
