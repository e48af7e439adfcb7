/*
 * Integer feature "mini_program_type" with default 0, whose label lists the allowed codes 0, 1 and
 * 2; no index mapping is registered, so the raw number is the value.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.ShareMiNiProgramType;
import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class ShareMiNiProgramTypeWrapper extends IntFeatureWrapper<ShareMiNiProgramType> {
    public ShareMiNiProgramTypeWrapper(FeatureStorage storage, Class<ShareMiNiProgramType> clz) {
        super(storage, "mini_program_type", 0, clz, 0, "小程序环境(0-正式，1-测试，2-体验)", Groups.FEATURE);
    }

    @Override
    public void initializeIndex() {
    }
}
