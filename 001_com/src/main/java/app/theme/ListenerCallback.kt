package app.theme

import x9.TopBar

/**
 * Callback that binds to a TopBar and can be cancelled.
 */
interface ListenerCallback {
    fun setListener(topBar: TopBar)
    fun cancel()
}
