/*
 * Builds a string feature wrapper typed to FeatureRNLiveReload from the string "rnLiveReload", an
 * empty string, the value 0, a label meaning "RN live hot update" and Groups.DEBUG.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureRNLiveReload;

import com.tencent.weread.component.feature.wrapper.StringFeatureWrapper;

public final class FeatureRNLiveReloadWrapper extends StringFeatureWrapper<FeatureRNLiveReload> {

    public FeatureRNLiveReloadWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "rnLiveReload",
			"",
            engine,
            0,
            "RN实时热更新",
            Groups.DEBUG);
    }

    /**
     * The body is empty, so this class adds no index setup.
     */
    @Override
    protected void initializeIndex() {

    }

}
