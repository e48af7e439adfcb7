/*
 * Builds an int feature wrapper typed to FeatureGapHeartBeatPeriod from the string
 * "gap_heartbeat_period" and the value 270, which the label gives in seconds as the gap heartbeat
 * interval, under Groups.FEATURE.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureGapHeartBeatPeriod;

import moai.feature.wrapper.IntFeatureWrapper;

public final class FeatureGapHeartBeatPeriodWrapper extends IntFeatureWrapper<FeatureGapHeartBeatPeriod> {

    public FeatureGapHeartBeatPeriodWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "gap_heartbeat_period",
            270,
            engine,
            0,
            "gap心跳间隔(秒)",
            Groups.FEATURE);
    }

    /**
     * The body is empty, so this class adds no index setup.
     */
    @Override
    protected void initializeIndex() {

    }

}
