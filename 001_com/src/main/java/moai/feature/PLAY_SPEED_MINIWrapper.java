/*
 * Registers speed_mini as a string feature in Groups.CONFIG with default "0.5", the key
 * FeaturesFactoryImpl pairs with PLAY_SPEED_MINI; initializeIndex leaves indexes unmapped.
 */
package moai.feature;

import com.tencent.wehear.module.feature.PLAY_SPEED_MINI;

import moai.feature.wrapper.StringFeatureWrapper;

public final class PLAY_SPEED_MINIWrapper extends StringFeatureWrapper<PLAY_SPEED_MINI> {
    public PLAY_SPEED_MINIWrapper(FeatureStorage featureStorage, Class feature) {
        super(featureStorage, "speed_mini", "0.5", feature, 0, "TTS 播放速度 Multiplier", Groups.CONFIG);
    }

    /**
     * Define what index that spec (featureClz) map.
     */
    @Override
    protected void initializeIndex() {

    }
}
