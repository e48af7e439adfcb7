/*
 * Binds an int setting to FeatureStorage through IntFeatureWrapper, grouped under FEATURE rather
 * than CONFIG, with nothing added beyond the constructor arguments and an empty index hook.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeaturePrivacyAgreement;

import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

/**
 * Int holding the privacy policy version, stored under "privacyagreement_version".
 */
public final class FeaturePrivacyAgreementWrapper extends IntFeatureWrapper<FeaturePrivacyAgreement> {

    /**
     * Storage and engine class pass through unchanged to IntFeatureWrapper.
     */
    public FeaturePrivacyAgreementWrapper(FeatureStorage storage, Class engine) {
        // The default version is 0.
        super(
            storage,
            "privacyagreement_version",
            0,
            engine,
            0,
            "隐私政策版本",
            Groups.FEATURE);
    }

    /**
     * Empty override, so this wrapper adds no index setup of its own.
     */
    @Override
    protected void initializeIndex() {

    }

}
