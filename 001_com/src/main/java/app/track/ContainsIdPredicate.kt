/*
 * Widens any number to Long before the lookup, so Int 5 matches a stored 5L.
 */
package app.track

internal class ContainsIdPredicate(
    private val set: Set<Long>
) : (Number) -> Boolean {
    override fun invoke(p1: Number): Boolean {
        return set.contains(p1.toLong())
    }
}
