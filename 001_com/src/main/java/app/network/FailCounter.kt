/*
 * Per-host connect failure count, with the count that the next failure report must pass.
 */
package app.network

import java.util.concurrent.atomic.AtomicInteger

class FailCounter(
    val count: AtomicInteger,
    val threshold: AtomicInteger
)
