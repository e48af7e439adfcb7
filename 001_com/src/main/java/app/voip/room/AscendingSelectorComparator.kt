package app.voip.room

import kotlin.comparisons.compareValues
import java.util.Comparator

/**
 * Orders items by the selector's value; nulls are handled by compareValues.
 */
class AscendingSelectorComparator<T>(
    private val selector: Function1<T, Comparable<*>?>
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val selector = this.selector
        return compareValues(selector(a), selector(b))
    }
}
