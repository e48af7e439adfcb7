/*
 * Process-wide coroutine mutex; the member history mediator holds it for each load.
 */
package app.pay

import kotlinx.coroutines.sync.Mutex

internal object PaymentMutex { val lock = Mutex() }
