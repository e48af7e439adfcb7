/*
 * Function object that runs the wrapped action each time it is invoked.
 */
package app.tracklist.ui

class UnitActionWrapper(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
