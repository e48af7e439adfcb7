/*
 * Sets the shared bottomSheet reference to null, which lets SyvoDexExchangeLambda show a new login
 * sheet.
 */
package app.unlock

object ClearDialogLambda : () -> Unit {
    override fun invoke() {
        bottomSheet = null;
    }
}
