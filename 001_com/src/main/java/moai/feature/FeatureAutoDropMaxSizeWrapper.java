/*
 * Builds an int feature wrapper typed to FeatureAutoDropMaxSize from the string
 * "cache_size_auto_clear", the value 2048, a second 0, and a label meaning "size threshold for
 * automatic audio cache cleanup" under Groups.CONFIG.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureAutoDropMaxSize;

import moai.feature.wrapper.IntFeatureWrapper;

public final class FeatureAutoDropMaxSizeWrapper extends IntFeatureWrapper<FeatureAutoDropMaxSize> {

    public FeatureAutoDropMaxSizeWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "cache_size_auto_clear",
            2048,
            engine,
            0,
            "音频缓存自动清理的大小阈值",
            Groups.CONFIG);
    }

    /**
     * The body is empty, so this class adds no index setup.
     */
    @Override
    protected void initializeIndex() {

    }

}
