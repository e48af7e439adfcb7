/*
 * String feature "tts_play_speed_multiplier" whose default is a JSON object mapping string keys to
 * per-key TTS speed multipliers ranging from 1.0 to 1.075.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.TTSPlaySpeedMultiplier;
import com.tencent.weread.component.feature.wrapper.StringFeatureWrapper;

public final class TTSPlaySpeedMultiplierWrapper extends StringFeatureWrapper<TTSPlaySpeedMultiplier> {
    public TTSPlaySpeedMultiplierWrapper(FeatureStorage storage, Class<TTSPlaySpeedMultiplier> clz) {
        // The quotes are escaped only to embed the JSON in a Java literal; the wrapper holds the
        // whole object as one string.
        super(storage, "tts_play_speed_multiplier", "{\"newsman\":1.05, \"male0\":1.05, \"db3\":1.0, \"femalen\":1.075, \"db1\":1.05, \"kefu2\":1.025, \"db7\":1.025}", clz, 0, "TTS 播放速度 Multiplier", Groups.CONFIG);
    }

    @Override
    public void initializeIndex() {
    }
}
