package app.callback

import app.insets.KeyboardHelper
import com.tencent.wehear.ui.dialog.RecorderEntrancePopup

/**
 * What a popup does once it has closed; kind picks the popup, so popup must be of the type its
 * kind expects. 9: the recorder entrance popup, which hides the keyboard it opened.
 */
class PopupCallbacks(private val popup: Any, private val kind: Int) {
    fun onDismiss() {
        when (kind) {
            9 -> KeyboardHelper.hide((popup as RecorderEntrancePopup).popupLayout.inputLayout.inputTv)
        }
    }
}
