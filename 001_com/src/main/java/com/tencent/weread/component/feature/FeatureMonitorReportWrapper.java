/*
 * Boolean switch stored under "monitor_report" that turns on Monitor reporting; it defaults to
 * true and sits in the CONFIG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureMonitorReport;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureMonitorReportWrapper extends BooleanFeatureWrapper {

    public FeatureMonitorReportWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        // Defaults to true, so reporting stays on unless the setting is switched off.
        super(component, "monitor_report", true, key, "Monitor 上报", Groups.CONFIG, false);
    }

    @Override
    public FeatureMonitorReport createInstance(boolean value) {
        return null;
    }
}
