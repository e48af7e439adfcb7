package com.tencent.wehear.module.share

import com.qmuiteam.qmui.widget.popup.b

/**
 * Does the same as PopupDismissCallback: calls p() on the popup passed in.
 */
object PopupDismissCallbackAlt : b.b_2 {
    override fun a(popup: b) { popup.p() }
}
