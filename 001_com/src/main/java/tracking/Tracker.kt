package tracking

import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the ids a decode resolved; each reset() marks one more. Decodes of sibling elements run
 * concurrently, so the count is atomic.
 */
class Tracker(start: Int) {
    private val counter = AtomicInteger(start)

    val count: Int get() = counter.get()

    fun reset() {
        counter.incrementAndGet()
    }
}

fun createTracker(start: Int): Tracker = Tracker(start)
