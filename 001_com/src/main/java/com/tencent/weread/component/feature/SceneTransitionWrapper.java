/*
 * Registers the "scene_transition" boolean, default off, in the feature group under the
 * transition-animation label.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.SceneTransition;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class SceneTransitionWrapper extends BooleanFeatureWrapper {
    public SceneTransitionWrapper(FeatureStorage storage, Class<SceneTransition> clz) {
        super(storage, "scene_transition", false, clz, "转场动画", Groups.FEATURE, false);
    }

    /**
     * Returns null for either flag value, so nothing is built from this switch.
     */
    @Override
    public SceneTransition createInstance(boolean enabled) {
        return null;
    }
}
