package app.db

import app.text.compareNullable
import java.util.Comparator

// Every row ranks the same, so a stable sort keeps the original order.
internal inline fun <T> RowComparator() = Comparator<T> { first, second ->
    compareNullable(0, 0)
}
