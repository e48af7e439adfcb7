package com.tencent.wehear.module.share

import com.qmuiteam.qmui.widget.popup.b

/**
 * Stateless singleton, so one instance can be shared by every popup.
 */
object PopupDismissCallback : b.b_2 {
    override fun a(popup: b) {
        popup.p()
    }
}
