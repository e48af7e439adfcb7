/*
 * Wraps a no-argument action so that invoking this object runs it.
 */
package app.unlock

class UnitActionInvoker(
    private val action: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        action()
    }
}
