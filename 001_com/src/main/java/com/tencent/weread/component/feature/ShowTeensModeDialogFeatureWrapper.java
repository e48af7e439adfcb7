/*
 * Registers the "show_parental_control_alert" boolean, default off, in the feature group; its
 * label names the teen-mode dialog shown on first launch.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.ShowTeensModeDialogFeature;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class ShowTeensModeDialogFeatureWrapper extends BooleanFeatureWrapper {
    public ShowTeensModeDialogFeatureWrapper(FeatureStorage storage, Class<ShowTeensModeDialogFeature> clz) {
        super(storage, "show_parental_control_alert", false, clz, "青少年模式首次启动弹窗", Groups.FEATURE, false);
    }

    /**
     * Yields null whether enabled or not, so callers get no instance from either state.
     */
    @Override
    public ShowTeensModeDialogFeature createInstance(boolean enabled) {
        return null;
    }
}
