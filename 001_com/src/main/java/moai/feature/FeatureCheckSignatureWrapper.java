/*
 * Builds a boolean feature wrapper from the string "check_signature", the value false, a label
 * meaning "check app signature" and Groups.CONFIG, and passes storage and engine through
 * unchanged.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureCheckSignature;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureCheckSignatureWrapper extends BooleanFeatureWrapper {

    public FeatureCheckSignatureWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "check_signature",
            false,
            engine,
            "检测app签名",
            Groups.CONFIG,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureCheckSignature createInstance(boolean enabled) {

        return null;
    }

}
