/*
 * Login sheet shown to a guest at purchase time; it reuses the base login sheet and only swaps the
 * info text and the login button's label.
 */
package com.tencent.wehear.business.member.view

import android.content.Context
import com.tencent.wehear.R
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.business.login.sheet.BaseLoginBottomSheet

class GuestLoginWhenBuyBottomSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel
) : BaseLoginBottomSheet(context, schemeFrameViewModel) {

    init {
        infoView.text = context.resources.getString(R.string.guest_login_when_buy_info)
        wechatButton.text = "微信登录购买"
    }
}
