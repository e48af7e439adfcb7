/*
 * Boolean switch stored under "auto_play_track" that starts playback when an incoming scheme
 * carries autoPlay; it defaults to true and sits in the CONFIG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureAutoPlayWhenSchemeConfigWithAutoPlay;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureAutoPlayWhenSchemeConfigWithAutoPlayWrapper extends BooleanFeatureWrapper {

    public FeatureAutoPlayWhenSchemeConfigWithAutoPlayWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        // The stored key "auto_play_track" differs from the class name, so look up this setting by
        // that string.
        super(component, "auto_play_track", true, key, "Scheme 带 autoPlay 时自动播放", Groups.CONFIG, false);
    }

    @Override
    public FeatureAutoPlayWhenSchemeConfigWithAutoPlay createInstance(boolean value) {
        return null;
    }
}
