/*
 * Wraps a function so that calling this object runs it unchanged.
 */
package app.unlock

class InvokeActionLambda(
    val action: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
