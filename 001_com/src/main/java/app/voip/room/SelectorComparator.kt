package app.voip.room

import kotlin.comparisons.compareValues
import java.util.Comparator

/**
 * Same ordering as AscendingSelectorComparator: selector values compared by compareValues.
 */
class SelectorComparator<T>(
    private val selector: Function1<T, Comparable<*>?>
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val selector = this.selector
        return compareValues(selector(a), selector(b))
    }
}
