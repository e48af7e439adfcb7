package moai.feature;

import com.tencent.wehear.module.feature.SceneTransition;

import moai.feature.wrapper.BooleanFeatureWrapper;

public final class SceneTransitionWrapper extends BooleanFeatureWrapper {
    public SceneTransitionWrapper(FeatureStorage featureStorage, Class feature) {
        // Unlike HomeSwipeAble and FollowSystemDarkMode, this defaults to false. The key must
        // match "scene_transition" in FeaturesFactoryImpl.
        super(featureStorage, "scene_transition", false, feature, "转场动画", Groups.FEATURE, false);
    }

    /**
     * Create the T with the specified {@code value}.
     *
     * @param value value that get from store
     * @return return logic implements of spec (featureClz) instance
     */
    @Override
    protected SceneTransition createInstance(boolean value) {
        return null;
    }
}
