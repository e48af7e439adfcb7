package app.attribute

/**
 * A live view of [delegate] whose elements are shown converted by [convertTo]; elements handed in
 * are turned back by [convert] before they reach [delegate].
 */
internal class MappedCollection<From, To>(
    private val delegate: MutableSet<From>,
    private val convertTo: From.() -> To,
    private val convert: To.() -> From
) : MutableSet<To> {

    override val size: Int
        get() = delegate.size

    override fun add(element: To): Boolean = delegate.add(element.convert())

    override fun addAll(elements: Collection<To>): Boolean = delegate.addAll(elements.map { it.convert() })

    override fun clear() {
        delegate.clear()
    }

    override fun remove(element: To): Boolean = delegate.remove(element.convert())

    override fun removeAll(elements: Collection<To>): Boolean = delegate.removeAll(elements.map { it.convert() }.toSet())

    override fun retainAll(elements: Collection<To>): Boolean = delegate.retainAll(elements.map { it.convert() }.toSet())

    override fun contains(element: To): Boolean = delegate.contains(element.convert())

    override fun containsAll(elements: Collection<To>): Boolean = elements.all { contains(it) }

    override fun isEmpty(): Boolean = delegate.isEmpty()

    override fun iterator(): MutableIterator<To> = object : MutableIterator<To> {
        private val source = delegate.iterator()

        override fun hasNext(): Boolean = source.hasNext()

        override fun next(): To = source.next().convertTo()

        override fun remove() = source.remove()
    }

    override fun equals(other: Any?): Boolean =
        other is Set<*> && other.size == size && other.all { element -> any { it == element } }

    override fun hashCode(): Int = sumOf { it?.hashCode() ?: 0 }

    override fun toString(): String = joinToString(prefix = "[", postfix = "]")
}
