/*
 * String setting stored under "cancel_account_last_doc" that holds the final notice shown on
 * account cancellation; the default text says requests are handled within 15 days and that logging
 * in again withdraws the request.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeatureCancelAccountLastDoc;
import com.tencent.weread.component.feature.wrapper.StringFeatureWrapper;

public final class FeatureCancelAccountLastDocWrapper extends StringFeatureWrapper<FeatureCancelAccountLastDoc> {

    public FeatureCancelAccountLastDocWrapper(
            final FeatureStorage component,
            final Class key
    ) {
        super(component, "cancel_account_last_doc", "微信听书团队将在 15 天内处理你的申请并删除你的所有数据。15 天内，请不要在此期间登录微信听书，以确保注销顺利完成。\n若你在 15 天内再次登录微信听书，将自动撤销注销申请。", key, 0, "注销账户最终提示文案", Groups.FEATURE);
    }

    @Override
    public void initializeIndex() {}
}
