/*
 * Folds adjacent elements lazily. next() keeps feeding the following source element to the
 * reducer, and when the reducer returns null, the rejected element is parked in buffered to start
 * the next run. Example, summing while the total stays under 10: 3, 4, 5, 1 yields 7, then 6.
 */
package app.util

// Merges runs of consecutive elements with the reducer until it returns null.
class RunningReduceSequence<T>(private val source: Sequence<T>, private val reducer: (T, T) -> T?) : Sequence<T> 
{
    /**
     * Each call starts a new iterator over source, so iterating again reads the source again.
     */
    override fun iterator(): Iterator<T> = RunningReduceIterator()

    inner class RunningReduceIterator(): Iterator<T> 
	{
        private val sourceIterator = source.iterator()
        private var buffered: T? = null

        override fun hasNext(): Boolean {
            // A parked element alone is enough for one more result, even after the source is
            // exhausted.
            return buffered != null || sourceIterator.hasNext()
        }

        override fun next(): T {
            if (!hasNext()) throw NoSuchElementException()

            var runningValue: T = buffered ?: sourceIterator.next()
            buffered = null

            while (sourceIterator.hasNext()) {
                val nextValue = sourceIterator.next()
                val combinedValue = reducer(runningValue, nextValue)

                if (combinedValue == null) { // a null result ends the current run
                    buffered = nextValue
                    return runningValue
                }

                runningValue = combinedValue
            }

            return runningValue
        }
    }
}
