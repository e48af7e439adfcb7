/*
 * Passes false to the callback, if one was given.
 */
package app.setting

class FalseCallbackAction(private val callback: ((Boolean) -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke(false)
    }
}
