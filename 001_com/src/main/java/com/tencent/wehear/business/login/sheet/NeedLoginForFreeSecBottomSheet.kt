package com.tencent.wehear.business.login.sheet

import android.content.Context
import com.tencent.wehear.module.feature.FeatureSyvoDexMinutes
import com.tencent.weread.component.feature.Features
import app.pagepanel.SchemeStackViewModel

class NeedLoginForFreeSecBottomSheet(context: Context, schemeFrameViewModel: SchemeStackViewModel, textContent: String = "") : BaseLoginBottomSheet(context, schemeFrameViewModel) {
    init {
        // Blank input, including the empty default or whitespace only, falls back to a message
        // built from the FeatureSyvoDexMinutes value.
        infoView.text = if(textContent.isBlank()) {
            "微信登录后每天可免费收听${Features.get<Int>(FeatureSyvoDexMinutes::class.java)}分钟\n还可领取更多专属福利"
        } else {
            textContent
        }
    }
}
