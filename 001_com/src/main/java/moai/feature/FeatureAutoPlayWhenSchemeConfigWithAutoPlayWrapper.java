/*
 * Builds a boolean feature wrapper from the string "auto_play_track", the value true, a label
 * meaning "play automatically when the Scheme carries autoPlay" and Groups.CONFIG, and hands
 * storage and the engine class unchanged to BooleanFeatureWrapper.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureAutoPlayWhenSchemeConfigWithAutoPlay;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureAutoPlayWhenSchemeConfigWithAutoPlayWrapper extends BooleanFeatureWrapper {

    public FeatureAutoPlayWhenSchemeConfigWithAutoPlayWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "auto_play_track",
            true,
            engine,
            "Scheme 带 autoPlay 时自动播放",
            Groups.CONFIG,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected FeatureAutoPlayWhenSchemeConfigWithAutoPlay createInstance(boolean enabled) {

        return null;
    }

}
