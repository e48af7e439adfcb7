/*
 * Builds a boolean feature wrapper from the string "deploy_end_point", the value false and
 * Groups.DEBUG, whose label names the request environment for the app operations platform, and
 * maps the flag to one of two DeployEndPoint objects.
 */
package moai.feature;

import com.tencent.wehear.module.feature.DeployBeta;
import com.tencent.wehear.module.feature.DeployEndPoint;
import com.tencent.wehear.module.feature.DeployOfficial;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class DeployEndPointWrapper extends BooleanFeatureWrapper {

    public DeployEndPointWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "deploy_end_point",
            false,
            engine,
            "APP运营平台请求环境",
            Groups.DEBUG,
            false);
    }

    @Override
    protected DeployEndPoint createInstance(boolean enabled) {
        // This is a two-way choice: true gives a new DeployBeta and false gives a new
        // DeployOfficial, so null is never returned and every call yields a fresh object.
        if (enabled) {
            return new DeployBeta();
        } else {
            return new DeployOfficial();
        }
    }

}
