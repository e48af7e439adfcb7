/*
 * Confirm sheet that names the user an image will be shared with and offers cancel and send
 * buttons.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel
import com.tencent.weread.ds.hear.user.UserTO

class ShareImageConfirmSheet(
    context: Context,
    user: UserTO,
    schemeFrameViewModel: SchemeStackViewModel
) : NegativeConfirmSheet(context, schemeFrameViewModel) {

    init {
        action = BaseBottomSheet.SheetAction.None
        val nickName = user.nickName
        // ifEmpty falls back to user.name only when the nickname is empty, so a blank nickname is
        // shown as it is.
        tips.text = "分享给" + nickName.ifEmpty { user.name }
        cancelBtn.text = "取消"
        confirmBtn.text = "发送"
    }
}
