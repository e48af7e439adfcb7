/*
 * Builds a boolean feature wrapper from the string "allow_audio_play_retry", the value true, a
 * label meaning "allow playback retry" and Groups.DEBUG, and passes storage and engine through
 * unchanged.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureAllowAudioPlayRetry;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureAllowAudioPlayRetryWrapper extends BooleanFeatureWrapper {

    public FeatureAllowAudioPlayRetryWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "allow_audio_play_retry",
            true,
            engine,
            "允许播放重试",
            Groups.DEBUG,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureAllowAudioPlayRetry createInstance(boolean enabled) {

        return null;
    }

}
