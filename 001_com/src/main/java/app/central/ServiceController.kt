/*
 * Starts a service and sets its state as an integer code.
 */
package app.central

interface ServiceController {
    fun setState(newState: Int)
    fun start()
}
