/*
 * String setting stored under "member_promo_guide_word" that holds the guide text for the member
 * promotion; the default promotes a first-month discount on continuous monthly billing.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureMemberPromoGuideWord;
import com.tencent.weread.component.feature.wrapper.StringFeatureWrapper;

public final class FeatureMemberPromoGuideWordWrapper extends StringFeatureWrapper<FeatureMemberPromoGuideWord> {

    public FeatureMemberPromoGuideWordWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "member_promo_guide_word", "连续包月首月特惠", key, 0, "会员特惠引导文案", Groups.CONFIG);
    }

    /**
     * Empty override, so no index setup runs.
     */
    @Override
    public void initializeIndex() {}
}
