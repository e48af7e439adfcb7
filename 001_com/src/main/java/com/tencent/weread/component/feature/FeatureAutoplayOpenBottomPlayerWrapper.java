/*
 * Boolean switch stored under "autoplay_open_bottom_player" that starts playback when the bottom
 * player is tapped; it defaults to true and sits in the FEATURE group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureAutoplayOpenBottomPlayer;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureAutoplayOpenBottomPlayerWrapper extends BooleanFeatureWrapper {

    public FeatureAutoplayOpenBottomPlayerWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "autoplay_open_bottom_player", true, key, "点击底部播放器自动播放", Groups.FEATURE, false);
    }

    @Override
    public FeatureAutoplayOpenBottomPlayer createInstance(boolean value) {
        return null;
    }
}
