/*
 * Provides an empty no-argument action, used as the default permission-denied callback of
 * ImageWorker.
 */
package app.image

internal object DefaultDenyAction: () -> Unit {
    override fun invoke() {

    }
}
