package moai.feature;

import com.tencent.wehear.module.feature.Https;
import com.tencent.wehear.module.feature.HttpsOff;
import com.tencent.wehear.module.feature.HttpsOn;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class HttpsWrapper extends BooleanFeatureWrapper {
    public HttpsWrapper(FeatureStorage featureStorage, Class feature) {
        // Defaults to true and sits in Groups.CONFIG. The key matches "https" in
        // FeaturesFactoryImpl.
        super(featureStorage, "https", true, feature , "HTTPS", Groups.CONFIG, false);
    }

    /**
     * Create the T with the specified {@code value}.
     *
     * @param value value that get from store
     * @return return logic implements of spec (featureClz) instance
     */
    @Override
    protected Https createInstance(boolean value) {
        // Builds a new object on every call, and only the boolean decides the subclass.
        return value ? new HttpsOn() : new HttpsOff();
    }
}
