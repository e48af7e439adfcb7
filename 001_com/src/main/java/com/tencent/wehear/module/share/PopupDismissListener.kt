package com.tencent.wehear.module.share

/**
 * Stateless; calls p() on whatever popup is passed to a().
 */
internal object PopupDismissListener : com.qmuiteam.qmui.widget.popup.b.b_2 {
    override fun a(popup: com.qmuiteam.qmui.widget.popup.b) {
        popup.p()
    }
}
