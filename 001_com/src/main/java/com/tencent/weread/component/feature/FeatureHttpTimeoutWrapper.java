/*
 * Integer setting stored under "http_timeout" for the http connect and read timeout; it defaults
 * to 10 and sits in the CONFIG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureHttpTimeout;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeatureHttpTimeoutWrapper extends IntFeatureWrapper<FeatureHttpTimeout> {

    public FeatureHttpTimeoutWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "http_timeout", 10, key, 0, "http连接/读取超时时间", Groups.CONFIG);
    }

    @Override
    public void initializeIndex() {}
}
