/*
 * Provides an empty no-argument action, used as the default failure callback of ImageWorker.
 */
package app.image

internal object DefaultFailAction: () -> Unit {
    override fun invoke() { }
}
