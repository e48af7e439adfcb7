package app.theme

import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Callback that binds to a QMUITopBarLayout and can be cancelled.
 */
interface ListenerCallback {
    fun setListener(topBar: QMUITopBarLayout)
    fun cancel()
}
