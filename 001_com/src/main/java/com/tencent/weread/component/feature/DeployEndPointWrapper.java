/*
 * Boolean switch stored under "deploy_end_point" that picks the request environment for the app
 * operations platform; it defaults to false and sits in the DEBUG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.DeployBeta;
import com.tencent.wehear.module.feature.DeployEndPoint;
import com.tencent.wehear.module.feature.DeployOfficial;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class DeployEndPointWrapper extends BooleanFeatureWrapper {

    public DeployEndPointWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "deploy_end_point", false, key, "APP运营平台请求环境", Groups.DEBUG, false);
    }

    @Override
    public DeployEndPoint createInstance(boolean value) {
        // Turns the flag into an endpoint object: true builds a new DeployBeta and false builds a
        // new DeployOfficial, so createInstance(false) yields the official one.
        if (value) {
            return new DeployBeta();
        } else {
            return new DeployOfficial();
        }
    }
}
