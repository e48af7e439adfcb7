/*
 * Builds a string feature wrapper typed to FeatureMemberPromoGuideWord from the string
 * "member_promo_guide_word", a value meaning "first-month special offer", a label meaning "member
 * offer guide text" and Groups.CONFIG.
 */
package moai.feature;

import com.tencent.wehear.module.feature.FeatureMemberPromoGuideWord;

import moai.feature.wrapper.StringFeatureWrapper;

public final class FeatureMemberPromoGuideWordWrapper extends StringFeatureWrapper<FeatureMemberPromoGuideWord> {

    public FeatureMemberPromoGuideWordWrapper(FeatureStorage storage, Class engine) {
        super(
            storage,
            "member_promo_guide_word",
			"首月特惠",
            engine,
            0,
            "会员特惠引导文案",
            Groups.CONFIG);
    }

    /**
     * The body is empty, so this class adds no index setup.
     */
    @Override
    protected void initializeIndex() {

    }

}
