/*
 * Lets a full-screen popup close itself when the user taps its blank area.
 */
package com.tencent.wehear.module.share

internal object PopupDismissListener : com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup.OnBlankClickListener {
    override fun onBlankClick(popup: com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup) {
        popup.dismiss()
    }
}
