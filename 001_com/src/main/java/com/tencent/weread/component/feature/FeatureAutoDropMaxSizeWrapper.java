/*
 * Integer setting stored under "cache_size_auto_clear" for the size threshold that triggers
 * automatic clearing of the audio cache; it defaults to 2_000 and sits in the CONFIG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureAutoDropMaxSize;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeatureAutoDropMaxSizeWrapper extends IntFeatureWrapper<FeatureAutoDropMaxSize> {

    public FeatureAutoDropMaxSizeWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "cache_size_auto_clear", 2_000, key, 0, "音频缓存自动清理的大小阈值", Groups.CONFIG);
    }

    /**
     * Does nothing, so no index is set up.
     */
    @Override
    public void initializeIndex() {}
}
