package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureTTSPreloadSentenceCount;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeatureTTSPreloadSentenceCountWrapper extends IntFeatureWrapper<FeatureTTSPreloadSentenceCount> {

    public FeatureTTSPreloadSentenceCountWrapper(FeatureStorage storage, Class<FeatureTTSPreloadSentenceCount> clz) {
        super(storage, "tts_preload_sentence_count", 5, clz, 0, "TTS 预加载句数", Groups.PRELOAD);
    }

    @Override
    public void initializeIndex() {
    }
}
