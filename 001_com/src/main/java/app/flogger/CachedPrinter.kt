package app.flogger

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue

/**
 * Takes entries off the logging thread: each is queued in [cache] and a writer thread of that
 * cache prints it through [printer], in order. A full cache makes the logging thread wait for
 * room, so no entry is dropped.
 */
class CachedPrinter(private val printer: SizedPrinter, private val cache: Cache) : SizedPrinter by printer {

    override fun println(level: Int, tag: String?, message: String?, t: Throwable?) {
        cache.put(Entry(printer, level, tag, message, t))
    }

    class Entry(
        val printer: SizedPrinter,
        val level: Int,
        val tag: String?,
        val message: String?,
        val throwable: Throwable?
    )

    interface Cache {
        fun put(entry: Entry)
    }

    /**
     * Holds at most [limit] entries waiting to be written; one daemon thread writes them all,
     * whichever printer each belongs to.
     */
    class LimitedCache(limit: Int) : Cache {
        private val queue: BlockingQueue<Entry> = ArrayBlockingQueue(limit)

        private val writer = Thread({
            while (true) {
                val entry = queue.take()
                try {
                    entry.printer.println(entry.level, entry.tag, entry.message, entry.throwable)
                } catch (e: Exception) {
                    // A failed write loses that entry only; the writer goes on with the next.
                    e.printStackTrace()
                }
            }
        }, "flogger-writer").apply {
            isDaemon = true
            start()
        }

        override fun put(entry: Entry) {
            queue.put(entry)
        }
    }
}
