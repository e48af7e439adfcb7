/*
 * Adapter that forwards each invocation to the wrapped no-argument action.
 */
package app.unlock

class UnitActionRelay(
    private val action: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        action()
    }
}
