/*
 * Builds an int feature wrapper typed to FeaturePatchRule from the string "patch_rule", the value
 * 0, a second 0, the label "patch rule" and Groups.CONFIG, with storage and engine passed straight
 * through.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeaturePatchRule;

import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeaturePatchRuleWrapper extends IntFeatureWrapper<FeaturePatchRule> {

    public FeaturePatchRuleWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "patch_rule",
            0,
            engine,
            0,
            "patch规则",
            Groups.CONFIG);
    }

    /**
     * The body is empty, so this class adds no index setup.
     */
    @Override
    protected void initializeIndex() {

    }

}
