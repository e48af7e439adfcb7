/*
 * Wraps a click lambda in a class instance whose invoke just forwards to it.
 */
package app.bonus

class ClickActionWrapper(private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClick.invoke()
    }
}
