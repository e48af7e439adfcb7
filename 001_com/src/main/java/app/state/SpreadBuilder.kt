/*
 * Flattens spread arguments into one growing list.
 */
package app.state

import java.util.ArrayList

open class SpreadBuilder {
    @JvmField
    val values: ArrayList<Any?>

    constructor(size: Int) {
        values = ArrayList(size)
    }

    constructor() {
        values = ArrayList<Any?>()
    }

    open fun addSpread(value: Any?) {
        // Arrays, collections, iterables and iterators are appended element by element, null adds
        // nothing, and any other type throws. Collection is tested before Iterable so that addAll
        // is used.
        when (value) {
            null -> {
            }

            is Array<*> -> if (value.isNotEmpty()) {
                // Reserving room first avoids repeated growth while copying a large array.
                values.ensureCapacity(values.size + value.size)
                value.toCollection(values)
            }

            is Collection<*> -> values.addAll(value)

            is Iterable<*> -> {
                value.toCollection(values)
            }

            is Iterator<*> -> {
                while (value.hasNext()) {
                    values.add(value.next())
                }
            }

            else -> throw UnsupportedOperationException("Don't know how to spread ${value::class.java}")
        }
    }

    open val size: Int
        get() = values.size

    open fun isNotEmpty(): Boolean {
        return values.isNotEmpty()
    }

    open fun removeLast(): Any? {
        // On an empty list the index is -1, so ArrayList throws IndexOutOfBoundsException.
        return values.removeAt(size - 1)
    }

    open fun add(value: Any?) = values.add(value)

    open fun count(): Int = values.size
}
