/*
 * Callback with no arguments that reports a cancel by passing false to the optional handler.
 */
package app.setting

class CancelAction(private val onClick: ((Boolean) -> Unit)?) : () -> Unit {
    override fun invoke() {
        onClick?.invoke(false)
    }
}
