/*
 * Reuses NegativeConfirmSheet and changes only two things: the tip text, set to a fixed string,
 * and the confirm button label, taken from the logout string resource.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel

class LogoutSheet(
    context: Context, schemeFrameViewModel: SchemeStackViewModel
) : NegativeConfirmSheet(context, schemeFrameViewModel) {
    init {
        tips.text = "退出后不会删除任何历史数据，下次登录依然可以使用本账号"
        confirmBtn.text = context.resources.getString(com.tencent.wehear.R.string.logout)
    }
}
