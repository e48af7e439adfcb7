package app.collections

/**
 * A read-only set holding exactly one element, e.g. the one id a model-update event names.
 */
class SingleElementSet<E>(
    private val element: E
) : Set<E> {

    override val size: Int
        get() = 1

    override fun contains(element: E): Boolean = element == this.element

    override fun containsAll(elements: Collection<E>): Boolean = elements.all { it == element }

    override fun isEmpty(): Boolean = false

    override fun iterator(): Iterator<E> = SingleElementIterator(element)

    override fun equals(other: Any?): Boolean =
        other is Set<*> && other.size == 1 && other.contains(element)

    override fun hashCode(): Int = element?.hashCode() ?: 0

    override fun toString(): String = "[$element]"
}

/** The name the model-update callers use for the one-id set. */
typealias ModelEvent<E> = SingleElementSet<E>

/** The name the track-list cache uses for the one-key set. */
typealias SingleKeySet<E> = SingleElementSet<E>
