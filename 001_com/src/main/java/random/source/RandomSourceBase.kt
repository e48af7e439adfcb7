package random.source

import java.io.Serializable

/**
 * Subclasses supply nextValue; the companion is also the default source, readable as
 * RandomSourceBase.nextValue.
 */
public abstract class RandomSourceBase {
    public abstract val nextValue: Int

    // Default source; delegates to the platform source created once at class initialization.
    public companion object DefaultRandomSource : RandomSourceBase(), Serializable {
        private val platformSource: RandomSourceBase = ThreadLocalRandomSource()

        override val nextValue: Int
            get() = platformSource.nextValue
    }
}
