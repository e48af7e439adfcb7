/*
 * Registers the "share_to_wechat_friend" boolean, default off, in the feature group, labelled as
 * sharing to friends.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.ShareWeChatFeature;
import com.tencent.weread.component.feature.wrapper.BooleanFeatureWrapper;

public final class ShareWeChatFeatureWrapper extends BooleanFeatureWrapper {
    public ShareWeChatFeatureWrapper(FeatureStorage storage, Class<ShareWeChatFeature> clz) {
        super(storage, "share_to_wechat_friend", false, clz, "分享给朋友", Groups.FEATURE, false);
    }

    /**
     * Returns null for both states, so no object backs this switch.
     */
    @Override
    public ShareWeChatFeature createInstance(boolean enabled) {
        return null;
    }
}
