/*
 * Builds a boolean feature wrapper from the string "feconfig_end_point", the value false and
 * Groups.DEBUG, whose label names the request environment for RN bundle configuration, and maps
 * the flag to one of two FEConfigEndPoint objects.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FEConfigBeta;
import com.tencent.wehear.module.feature.FEConfigEndPoint;
import com.tencent.wehear.module.feature.FEConfigOfficial;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class FEConfigEndPointWrapper extends BooleanFeatureWrapper {

    public FEConfigEndPointWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "feconfig_end_point",
            false,
            engine,
            "RN bundles 配置请求环境",
            Groups.DEBUG,
            false);
    }

    @Override
    protected FEConfigEndPoint createInstance(boolean enabled) {
        // This is a two-way choice: true gives a new FEConfigBeta and false gives a new
        // FEConfigOfficial, so null is never returned and every call yields a fresh object.
        if (enabled) {
            return new FEConfigBeta();
        } else {
            return new FEConfigOfficial();
        }
    }

}
