/*
 * Each nextValue is a fresh nextInt from the Random that random() supplies.
 */
package random.source

import java.util.Random

public abstract class AbstractRandomSource : RandomSourceBase() {
    public abstract fun random(): Random
    override val nextValue: Int
        get() = random().nextInt()
}
