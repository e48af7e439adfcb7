package com.tencent.wehear.module.share

import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup as b

/**
 * Stateless singleton, so one instance can be shared by every popup.
 */
object PopupDismissCallback : b.OnBlankClickListener {
    override fun onBlankClick(popup: b) {
        popup.dismiss()
    }
}
