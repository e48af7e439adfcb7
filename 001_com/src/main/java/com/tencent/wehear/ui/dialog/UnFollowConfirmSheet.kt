/*
 * Confirms unfollowing by setting the prompt and relabelling the keep and confirm buttons; all
 * behaviour comes from NegativeConfirmSheet.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel

class UnFollowConfirmSheet(context: Context, schemeFrameViewModel: SchemeStackViewModel) :
    NegativeConfirmSheet(context, schemeFrameViewModel) {

    init {
        tips.text = "是否取消关注"
        cancelBtn.text = "保持关注"
        confirmBtn.text = "取消关注"
    }

}
