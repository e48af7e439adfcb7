/*
 * Callback with no arguments that reports a confirm by passing true to the optional handler.
 */
package app.setting

class ConfirmAction(private val onClick: ((Boolean) -> Unit)?) : () -> Unit {
    override fun invoke() {
        onClick?.invoke(true)
    }
}
