/*
 * Callback that does nothing, for an outcome needing no response.
 */
package app.unlock

class NoOpAction : Function0<Unit> {
    constructor()
    override fun invoke() {
    }
}
