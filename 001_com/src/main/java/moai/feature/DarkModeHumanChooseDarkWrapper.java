/*
 * Builds a boolean feature wrapper from the string "dark_mode_human_choose_dark", the value false,
 * a label meaning "user actively chose Dark Mode as dark" and Groups.FEATURE, with storage and
 * engine passed through unchanged.
 */
package moai.feature;

import com.tencent.wehear.module.feature.DarkModeHumanChooseDark;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class DarkModeHumanChooseDarkWrapper extends BooleanFeatureWrapper {

    public DarkModeHumanChooseDarkWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "dark_mode_human_choose_dark",
            false,
            engine,
            "主动选择 Dark Mode 为 Dark",
            Groups.FEATURE,
            false);
    }

    /**
     * Returns null whether enabled is true or false.
     */
    @Override
    protected DarkModeHumanChooseDark createInstance(boolean enabled) {

        return null;
    }

}
