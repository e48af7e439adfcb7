/*
 * No-argument action that forwards true to the wrapped Boolean callback.
 */
package app.chat

class OnTrueToggle(private val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(true)
    }
}
