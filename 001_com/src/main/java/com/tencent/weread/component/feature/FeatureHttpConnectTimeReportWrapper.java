/*
 * Integer setting stored under "http_connect_time", labelled as a filter for http connect
 * reporting; it defaults to 0 and sits in the CONFIG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureHttpConnectTimeReport;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeatureHttpConnectTimeReportWrapper extends IntFeatureWrapper<FeatureHttpConnectTimeReport> {

    public FeatureHttpConnectTimeReportWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "http_connect_time", 0, key, 0, "http connect上报过滤", Groups.CONFIG);
    }

    @Override
    public void initializeIndex() {}
}
