package app.modal.toast

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * One modal (a toast or notification) put over a screen: whether it is showing, and the listeners
 * told each time it is shown. [isShowing] is Compose state, so the host redraws when it changes.
 */
class ModalInfo(val id: Long) {

    fun interface OnShowListener {
        fun onShow(modal: ModalInfo)
    }

    var isShowing by mutableStateOf(false)
        private set

    private val onShowListeners = mutableListOf<OnShowListener>()

    fun addOnShowListener(listener: OnShowListener): ModalInfo {
        onShowListeners.add(listener)
        return this
    }

    /** Shows the modal and tells the listeners; a modal already showing is left as it is. */
    fun show() {
        if (isShowing) return
        isShowing = true
        onShowListeners.toList().forEach { it.onShow(this) }
    }

    /** Hides the modal; a second call does nothing. */
    fun dismiss() {
        isShowing = false
    }
}
