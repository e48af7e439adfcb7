/*
 * Boolean switch stored under the mixed-case key "HttpDns", which is also its label; it defaults
 * to true and sits in the CONFIG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureHttpDNS;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureHttpDNSWrapper extends BooleanFeatureWrapper {
    @Override
    public FeatureHttpDNS createInstance(boolean value) {
        return null;
    }

    public FeatureHttpDNSWrapper(
            final FeatureStorage component,
            final Class key) {
        super(component, "HttpDns", true, key, "HttpDns", Groups.CONFIG, false);
    }
}
