/*
 * Builds a boolean feature wrapper from the string "monitor_report", the value true, a label
 * meaning "Monitor report" and Groups.CONFIG, and passes storage and engine through unchanged.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureMonitorReport;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureMonitorReportWrapper extends BooleanFeatureWrapper {

    public FeatureMonitorReportWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "monitor_report",
            true,
            engine,
            "Monitor 上报",
            Groups.CONFIG,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureMonitorReport createInstance(boolean enabled) {

        return null;
    }

}
