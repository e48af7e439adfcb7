package com.tencent.wehear.module.share

import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup as b

/**
 * Does the same as PopupDismissCallback: calls p() on the popup passed in.
 */
object PopupDismissCallbackAlt : b.OnBlankClickListener {
    override fun onBlankClick(popup: b) { popup.dismiss() }
}
