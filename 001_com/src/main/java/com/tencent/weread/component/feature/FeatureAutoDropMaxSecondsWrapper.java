/*
 * Integer setting stored under "cache_time_auto_clear" for the age threshold that triggers
 * automatic clearing of the audio cache in the CONFIG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureAutoDropMaxSeconds;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeatureAutoDropMaxSecondsWrapper extends IntFeatureWrapper<FeatureAutoDropMaxSeconds> {

    public FeatureAutoDropMaxSecondsWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        // The default is 7 * 24 * 60 * 60 = 604,800 seconds, which is seven days.
        super(component, "cache_time_auto_clear", 7 * 24 * 60 * 60, key, 0, "音频缓存自动清理的时间阈值", Groups.CONFIG);
    }

    @Override
    public void initializeIndex() {}
}
