/*
 * Login sheet for activities that keeps the base cancel and WeChat buttons and replaces only the
 * title and info texts.
 */
package com.tencent.wehear.business.login.sheet

import android.content.Context
import app.pagepanel.SchemeStackViewModel

class BonusLoginBottomSheet(context: Context, schemeFrameViewModel: SchemeStackViewModel) : BaseLoginBottomSheet(context, schemeFrameViewModel) {
    init {
        titleView.text = "此活动需使用微信登录"
        infoView.text = "登录后即可领取专属福利"
    }
}
