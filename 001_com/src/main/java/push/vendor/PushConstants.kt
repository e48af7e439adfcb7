/*
 * Defines a one-day interval in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
 */
package push.vendor

import java.util.concurrent.TimeUnit

object PushConstants {
    val REBIND_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(1L)
}
