/*
 * Registers speed_max as a string feature in Groups.CONFIG with default "3", the key
 * FeaturesFactoryImpl pairs with PLAY_SPEED_MAX; initializeIndex maps nothing.
 */
package moai.feature;

import com.tencent.wehear.module.feature.PLAY_SPEED_MAX;

import moai.feature.wrapper.StringFeatureWrapper;

public final class PLAY_SPEED_MAXWrapper extends StringFeatureWrapper<PLAY_SPEED_MAX> {
    public PLAY_SPEED_MAXWrapper(FeatureStorage featureStorage, Class feature) {
        super(featureStorage, "speed_max", "3", feature, 0, "TTS 播放速度 Multiplier", Groups.CONFIG);
    }

    /**
     * Define what index that spec (featureClz) map.
     */
    @Override
    protected void initializeIndex() {

    }
}
