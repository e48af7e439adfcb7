/*
 * Supplies each thread its own java.util.Random, so threads never share a generator.
 */
package random.source

import java.util.Random

public class ThreadLocalRandomSource : AbstractRandomSource() {
    private val implStorage: RandomStorage = ThreadLocalRandomSource.RandomStorage()

    override fun random(): Random {
        return implStorage.get()
    }

    private class RandomStorage : ThreadLocal<Random>() {
        /**
         * Runs on a thread's first get(), creating that thread's Random.
         */
        override fun initialValue(): Random {
            return Random()
        }
    }
}
