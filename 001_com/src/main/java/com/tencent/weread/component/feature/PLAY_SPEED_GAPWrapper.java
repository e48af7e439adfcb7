/*
 * Declares the string feature "speed_gap" in the config group with default "0.1", kept as text
 * rather than a number.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.PLAY_SPEED_GAP;
import com.tencent.weread.component.feature.wrapper.StringFeatureWrapper;

public final class PLAY_SPEED_GAPWrapper extends StringFeatureWrapper<PLAY_SPEED_GAP> {
    public PLAY_SPEED_GAPWrapper(FeatureStorage storage, Class<PLAY_SPEED_GAP> clz) {
        super(storage, "speed_gap", "0.1", clz, 0, "TTS 播放速度 Multiplier", Groups.CONFIG);
    }

    /**
     * Left empty because a free-form string value has no indexed choices to map.
     */
    @Override
    public void initializeIndex() {
    }
}
