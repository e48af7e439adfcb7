/*
 * Supplies user and device id strings, plus a reset operation.
 */
package app.central

interface IdentityProvider {
    fun getUserId(): String
    fun getDeviceId(): String
    fun reset()
}
