/*
 * Integer setting stored under "audio_preload_head_size" for the length of audio to preload; the
 * default is 800 * 1024 = 819,200.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureAudioPreloadHeadSize;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeatureAudioPreloadHeadSizeWrapper extends IntFeatureWrapper<FeatureAudioPreloadHeadSize> {

    public FeatureAudioPreloadHeadSizeWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "audio_preload_head_size", 800 * 1024, key, 0, "音频预加载文件长度", Groups.FEATURE);
    }

    /**
     * Empty override, so no index setup runs.
     */
    @Override
    public void initializeIndex() {}
}
