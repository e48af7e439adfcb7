/*
 * Builds a string feature wrapper typed to FeaturePodcastProfileAuthorVid from the string
 * "podcast_profile_author_vid", an empty string, the value 0, a label meaning "podcast authorVid
 * modifier" and Groups.CONFIG.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeaturePodcastProfileAuthorVid;

import com.tencent.weread.component.feature.wrapper.StringFeatureWrapper;

public final class FeaturePodcastProfileAuthorVidWrapper extends StringFeatureWrapper<FeaturePodcastProfileAuthorVid> {

    public FeaturePodcastProfileAuthorVidWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "podcast_profile_author_vid",
			"",
            engine,
            0,
            "音频号 authorVid 修改器",
            Groups.CONFIG);
    }

    /**
     * The body is empty, so this class adds no index setup.
     */
    @Override
    protected void initializeIndex() {

    }

}
