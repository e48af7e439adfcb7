/*
 * No-argument action that forwards false to the wrapped Boolean callback.
 */
package app.chat

class OnFalseSelect(private val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(false)
    }
}
