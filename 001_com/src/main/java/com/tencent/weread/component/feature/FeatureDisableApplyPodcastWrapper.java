/*
 * Boolean switch stored under "compliance_apply_podcast_disable" that turns off applying for a
 * podcast; it defaults to false, which leaves applying enabled, and sits in the FEATURE group.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureDisableApplyPodcast;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class FeatureDisableApplyPodcastWrapper extends BooleanFeatureWrapper {

    public FeatureDisableApplyPodcastWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "compliance_apply_podcast_disable", false, key, "disable apply podcast", Groups.FEATURE, false);
    }

    @Override
    public FeatureDisableApplyPodcast createInstance(boolean value) {
        return null;
    }
}
