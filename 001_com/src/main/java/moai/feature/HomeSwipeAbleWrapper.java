package moai.feature;

import com.tencent.wehear.module.feature.HomeSwipeAble;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class HomeSwipeAbleWrapper extends BooleanFeatureWrapper {
    public HomeSwipeAbleWrapper(FeatureStorage featureStorage, Class feature) {
        // The key matches "home_swipeable" in FeaturesFactoryImpl. It defaults to true and is
        // listed under Groups.FEATURE.
        super(featureStorage, "home_swipeable", true, feature, "主页滑动", Groups.FEATURE, false);
    }

    /**
     * Create the T with the specified {@code value}.
     *
     * @param value value that get from store
     * @return return logic implements of spec (featureClz) instance
     */
    @Override
    protected HomeSwipeAble createInstance(boolean value) {
        return null;
    }
}
