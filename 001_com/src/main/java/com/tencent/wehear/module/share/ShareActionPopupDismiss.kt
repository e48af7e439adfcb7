/*
 * On popup dismissal, drops the share action's H5 view, clears its React views and, if the flag is
 * set, reopens the share sheet.
 */
package com.tencent.wehear.module.share

import android.widget.PopupWindow

import com.tencent.wehear.arch.WehearFragment

import kotlin.jvm.internal.Ref

class ShareActionPopupDismiss(
    private val action: ShareAction,
    private val flag: Ref.BooleanRef,
    private val fragment: WehearFragment,
    private val shareData: ShareData,
    private val autoShare: Boolean
) :
    PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // Read before h5ShareView is cleared on the next line; a missing view counts as false.
        val useH5Share = action.h5ShareView?.isH5ShareEnabled()
        action.h5ShareView = null
        action.clearReactViews()
        if (flag.element) {
            // H5 mode is on if either the view had it enabled or autoShare is set.
            action.showShareSheet(fragment, shareData, useH5Share == true || autoShare, false)
        }
    }
}
