/*
 * Integer setting stored under "connect_timeout_report" that controls reporting of connect times;
 * it defaults to 2000 and sits in the CONFIG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureConnectTimeOutReport;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeatureConnectTimeOutReportWrapper extends IntFeatureWrapper<FeatureConnectTimeOutReport> {

    public FeatureConnectTimeOutReportWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "connect_timeout_report", 2000, key, 0, "connect time上报", Groups.CONFIG);
    }

    /**
     * Empty override, so no index setup runs.
     */
    @Override
    public void initializeIndex() {}
}
