/*
 * Stateless blank-click listener that dismisses the clicked full-screen popup, as
 * PopupDismissCallback does.
 */
package com.tencent.wehear.module.share

import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup

object PopupDismissCallbackAlt : QMUIFullScreenPopup.OnBlankClickListener {
    override fun onBlankClick(popup: QMUIFullScreenPopup) { popup.dismiss() }
}
