/*
 * Clears the share action's React views when the popup window is dismissed.
 */
package com.tencent.wehear.module.share

import android.widget.PopupWindow

class ShareActionDismissListener(private val action: ShareAction) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        action.clearReactViews()
    }
}
