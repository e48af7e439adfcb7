package app.popup

import com.qmuiteam.qmui.widget.popup.QMUIBasePopup

/** Something that shows its content in a popup, so listeners can close it. */
interface PopupHolder {
    val popup: QMUIBasePopup<*>
}
