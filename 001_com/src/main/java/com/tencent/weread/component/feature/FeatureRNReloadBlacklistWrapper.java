/*
 * Builds a string feature wrapper typed to FeatureRNReloadBlacklist from the string
 * "rn_bundle_autoreload_blacklist", an empty string, the value 0, a label meaning "rnReload
 * blacklist" and Groups.DEBUG.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureRNReloadBlacklist;

import com.tencent.weread.component.feature.wrapper.StringFeatureWrapper;

public final class FeatureRNReloadBlacklistWrapper extends StringFeatureWrapper<FeatureRNReloadBlacklist> {

    public FeatureRNReloadBlacklistWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "rn_bundle_autoreload_blacklist",
			"",
            engine,
            0,
            "rnReload黑名单",
            Groups.DEBUG);
    }

    /**
     * The body is empty, so this class adds no index setup.
     */
    @Override
    protected void initializeIndex() {

    }

}
