/*
 * Passes true to the callback, if one was given.
 */
package app.setting

class TrueCallbackAction(private val callback: ((Boolean) -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke(true)
    }
}
