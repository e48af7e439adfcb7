/*
 * Builds an int feature wrapper typed to FeatureAudioPreloadHeadSize from the string
 * "audio_preload_head_size", the value 819200, a second 0, a label meaning "audio preload file
 * length" and Groups.FEATURE.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureAudioPreloadHeadSize;

import moai.feature.wrapper.IntFeatureWrapper;

public final class FeatureAudioPreloadHeadSizeWrapper extends IntFeatureWrapper<FeatureAudioPreloadHeadSize> {

    public FeatureAudioPreloadHeadSizeWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "audio_preload_head_size",
            819200,
            engine,
            0,
            "音频预加载文件长度",
            Groups.FEATURE);
    }

    /**
     * The body is empty, so this class adds no index setup.
     */
    @Override
    protected void initializeIndex() {

    }

}
