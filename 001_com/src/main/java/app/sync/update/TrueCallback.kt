/*
 * Adapts a Boolean callback into a no-argument function that always passes true.
 */
package app.sync.update

class TrueCallback(private val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(true)
    }
}
