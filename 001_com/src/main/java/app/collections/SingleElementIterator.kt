/*
 * Iterates back and forth over exactly one element, with a single flag telling whether the cursor
 * sits before it or after it.
 */
package app.collections

internal class SingleElementIterator<E>(
    private val element: E
) : ListIterator<E> {
    private var pending = true

    override fun hasNext(): Boolean = pending

    override fun hasPrevious(): Boolean = !pending

    override fun next(): E {
        if (!pending) {
            throw NoSuchElementException("out of bound")
        }

        pending = false
        return element
    }

    /**
     * Index 0 means the cursor is before the element and 1 means after it; previousIndex gives -1
     * and 0 for the same two states.
     */
    override fun nextIndex(): Int = if (!pending) 1 else 0

    override fun previous(): E {
        if (pending) {
            throw NoSuchElementException("out of bound")
        }

        pending = true
        return element
    }

    override fun previousIndex(): Int = if (pending) -1 else 0
}
