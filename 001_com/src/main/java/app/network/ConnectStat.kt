/*
 * Running per-key timing totals: the summed cost, the sample count, and the count that the next
 * report must pass.
 */
package app.network

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class ConnectStat(
    val totalCost: AtomicLong,
    val count: AtomicInteger,
    val threshold: AtomicInteger,
)
