/*
 * Login sheet that keeps the base default title and fills the otherwise empty info line from the
 * need_login_info string resource.
 */
package com.tencent.wehear.business.login.sheet

import android.content.Context
import com.tencent.wehear.R
import app.pagepanel.SchemeStackViewModel

class ForceLoginBottomSheet(context: Context, schemeFrameViewModel: SchemeStackViewModel) : BaseLoginBottomSheet(context, schemeFrameViewModel) {
    init {
        infoView.text = context.resources.getString(R.string.need_login_info)
    }
}
