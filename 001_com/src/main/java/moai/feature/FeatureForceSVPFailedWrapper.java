/*
 * Builds a boolean feature wrapper from the string "force_svp_failed", the value false, a label
 * meaning "force SVP failure" and Groups.DEBUG, and passes storage and engine through unchanged.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureForceSVPFailed;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureForceSVPFailedWrapper extends BooleanFeatureWrapper {

    public FeatureForceSVPFailedWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "force_svp_failed",
            false,
            engine,
            "强制 SVP 失败",
            Groups.DEBUG,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureForceSVPFailed createInstance(boolean enabled) {

        return null;
    }

}
