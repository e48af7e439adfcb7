/*
 * Boolean switch stored under "allow_audio_play_retry" that allows audio playback to be retried;
 * it defaults to true and sits in the DEBUG group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureAllowAudioPlayRetry;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureAllowAudioPlayRetryWrapper extends BooleanFeatureWrapper {

    public FeatureAllowAudioPlayRetryWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        // Passes true as the default, so retry stays allowed unless the setting is turned off.
        super(component, "allow_audio_play_retry", true, key, "允许播放重试", Groups.DEBUG, false);
    }

    @Override
    public FeatureAllowAudioPlayRetry createInstance(boolean value) {
        return null;
    }
}
