package app.theme

import com.qmuiteam.qmui.widget.QMUITopBarLayout as TopBar

/**
 * Callback that binds to a TopBar and can be cancelled.
 */
interface ListenerCallback {
    fun setListener(topBar: TopBar)
    fun cancel()
}
