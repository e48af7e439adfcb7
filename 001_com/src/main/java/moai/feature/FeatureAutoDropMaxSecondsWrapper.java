/*
 * Builds an int feature wrapper typed to FeatureAutoDropMaxSeconds from the string
 * "cache_time_auto_clear", the value 259200, a second 0, and a label meaning "time threshold for
 * automatic audio cache cleanup" under Groups.CONFIG.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureAutoDropMaxSeconds;

import moai.feature.wrapper.IntFeatureWrapper;

public final class FeatureAutoDropMaxSecondsWrapper extends IntFeatureWrapper<FeatureAutoDropMaxSeconds> {

    public FeatureAutoDropMaxSecondsWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "cache_time_auto_clear",
            259200,
            engine,
            0,
            "音频缓存自动清理的时间阈值",
            Groups.CONFIG);
    }

    /**
     * The body is empty, so this class adds no index setup.
     */
    @Override
    protected void initializeIndex() {

    }

}
