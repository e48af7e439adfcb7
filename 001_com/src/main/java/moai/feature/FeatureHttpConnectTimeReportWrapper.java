/*
 * Builds an int feature wrapper typed to FeatureHttpConnectTimeReport from the string
 * "http_connect_time", the value 0, a second 0, and a label meaning "http connect report filter"
 * under Groups.CONFIG.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureHttpConnectTimeReport;

import moai.feature.wrapper.IntFeatureWrapper;

public final class FeatureHttpConnectTimeReportWrapper extends IntFeatureWrapper<FeatureHttpConnectTimeReport> {

    public FeatureHttpConnectTimeReportWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "http_connect_time",
            0,
            engine,
            0,
            "http connect上报过滤",
            Groups.CONFIG);
    }

    /**
     * The body is empty, so this class adds no index setup.
     */
    @Override
    protected void initializeIndex() {

    }

}
