/*
 * Order record whose createdAt defaults to elapsed realtime since boot.
 */
package app.pay

import android.os.SystemClock

internal class PendingOrder(
    val name: String,
    val productId: String,
    val active: Boolean,
    val createdAt: Long = SystemClock.elapsedRealtime()
)
