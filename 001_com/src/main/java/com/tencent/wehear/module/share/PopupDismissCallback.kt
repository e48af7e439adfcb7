/*
 * Stateless listener that dismisses a full-screen popup when its blank area is clicked.
 */
package com.tencent.wehear.module.share

import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup

object PopupDismissCallback : QMUIFullScreenPopup.OnBlankClickListener {
    override fun onBlankClick(popup: QMUIFullScreenPopup) {
        popup.dismiss()
    }
}
