/*
 * Builds a boolean feature wrapper from the string "dcl_s2c", the value false, the label "DCL" and
 * Groups.FEATURE, and passes storage and engine through unchanged.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureDcls2c;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureDcls2cWrapper extends BooleanFeatureWrapper {

    public FeatureDcls2cWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "dcl_s2c",
            false,
            engine,
            "DCL",
            Groups.FEATURE,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureDcls2c createInstance(boolean enabled) {

        return null;
    }

}
