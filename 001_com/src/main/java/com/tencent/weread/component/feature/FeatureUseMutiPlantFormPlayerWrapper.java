package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureUseMutiPlantFormPlayer;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureUseMutiPlantFormPlayerWrapper extends BooleanFeatureWrapper {

    public FeatureUseMutiPlantFormPlayerWrapper(FeatureStorage storage, Class<FeatureUseMutiPlantFormPlayer> clz) {
        super(storage, "use_muti_plantform_player", false, clz, "使用多平台播放器", Groups.FEATURE, false);
    }

    @Override
    public FeatureUseMutiPlantFormPlayer createInstance(boolean value) {
        return null;
    }
}
