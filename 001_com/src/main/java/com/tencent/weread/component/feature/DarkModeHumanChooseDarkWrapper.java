/*
 * Boolean switch stored under "dark_mode_human_choose_dark" that records whether the user picked
 * dark for Dark Mode; it defaults to false and sits in the NONE group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.DarkModeHumanChooseDark;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class DarkModeHumanChooseDarkWrapper extends BooleanFeatureWrapper {
    @Override
    public DarkModeHumanChooseDark createInstance(boolean value) {
        return null;
    }

    public DarkModeHumanChooseDarkWrapper(FeatureStorage component,
                                          Class key) {
        super(component, "dark_mode_human_choose_dark", false, key, "主动选择 Dark Mode 为 Dark", Groups.NONE, false);
    }
}
