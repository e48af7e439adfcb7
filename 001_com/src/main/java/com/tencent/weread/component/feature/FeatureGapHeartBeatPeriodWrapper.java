/*
 * Integer setting stored under "gap_heartbeat_period" for the gap heartbeat interval, in seconds
 * per its label, in the FEATURE group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureGapHeartBeatPeriod;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeatureGapHeartBeatPeriodWrapper extends IntFeatureWrapper<FeatureGapHeartBeatPeriod> {

    public FeatureGapHeartBeatPeriodWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        // The default of 270 seconds is four and a half minutes.
        super(component, "gap_heartbeat_period", 270, key, 0, "gap心跳间隔(秒)", Groups.FEATURE);
    }

    @Override
    public void initializeIndex() {}
}
