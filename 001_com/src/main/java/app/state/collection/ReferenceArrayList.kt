package app.state.collection

/** A growable list over the array it is given, filled up to size. */
class ReferenceArrayList<T>(private var items: Array<T?>, var size: Int) {

    fun add(element: T) {
        if (size == items.size) {
            items = items.copyOf(maxOf(16, size * 2))
        }
        items[size++] = element
    }

    operator fun get(index: Int): T {
        if (index !in 0 until size) throw IndexOutOfBoundsException("index $index, size $size")
        @Suppress("UNCHECKED_CAST")
        return items[index] as T
    }
}
