/*
 * Receives a payment's outcome: either a cancel or a PayResponse result.
 */
package app.central

interface PayCallback {
    fun onCancel()
    fun onResult(result: PayResponse)
}
