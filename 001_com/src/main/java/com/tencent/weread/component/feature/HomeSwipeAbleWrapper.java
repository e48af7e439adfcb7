/*
 * Describes the home_swipeable key to BooleanFeatureWrapper under Groups.FEATURE, with the label
 * 主页滑动 (home page swipe).
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.HomeSwipeAble;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

final public class HomeSwipeAbleWrapper extends BooleanFeatureWrapper {

    public HomeSwipeAbleWrapper(FeatureStorage featureStorage, Class clz) {
        // This key must equal the one FeaturesFactoryImpl maps to HomeSwipeAble.
        super(featureStorage, "home_swipeable", true, clz, "主页滑动", Groups.FEATURE, false);
    }

    @Override
    public HomeSwipeAble createInstance(boolean isOpen) {
        return null;
    }
}
