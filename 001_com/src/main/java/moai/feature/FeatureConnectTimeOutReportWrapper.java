/*
 * Builds an int feature wrapper typed to FeatureConnectTimeOutReport from the string
 * "connect_timeout_report", the value 2000, a second 0, and a label meaning "connect time report"
 * under Groups.CONFIG.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureConnectTimeOutReport;

import moai.feature.wrapper.IntFeatureWrapper;

public final class FeatureConnectTimeOutReportWrapper extends IntFeatureWrapper<FeatureConnectTimeOutReport> {

    public FeatureConnectTimeOutReportWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "connect_timeout_report",
            2000,
            engine,
            0,
            "connect time上报",
            Groups.CONFIG);
    }

    /**
     * The body is empty, so this class adds no index setup.
     */
    @Override
    protected void initializeIndex() {

    }

}
