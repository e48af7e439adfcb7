/*
 * Registers speed_gap as a string feature in Groups.CONFIG with default "0.1", the key
 * FeaturesFactoryImpl pairs with PLAY_SPEED_GAP; initializeIndex maps nothing.
 */
package moai.feature;

import com.tencent.wehear.module.feature.PLAY_SPEED_GAP;

import moai.feature.wrapper.StringFeatureWrapper;

public final class PLAY_SPEED_GAPWrapper extends StringFeatureWrapper<PLAY_SPEED_GAP> {
    public PLAY_SPEED_GAPWrapper(FeatureStorage featureStorage, Class feature) {
        super(featureStorage, "speed_gap", "0.1", feature, 0, "TTS 播放速度 Multiplier", Groups.CONFIG);
    }

    /**
     * Define what index that spec (featureClz) map.
     */
    @Override
    protected void initializeIndex() {

    }
}
