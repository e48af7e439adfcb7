/*
 * Builds a boolean feature wrapper from the string "HttpDns", the value true, the same text as its
 * label, and Groups.CONFIG.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureHttpDNS;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureHttpDNSWrapper extends BooleanFeatureWrapper {

    public FeatureHttpDNSWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "HttpDns",
            true,
            engine,
            "HttpDns",
            Groups.CONFIG,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureHttpDNS createInstance(boolean enabled) {

        return null;
    }

}
