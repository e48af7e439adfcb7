/*
 * Character predicate that accepts every character, returning true for any input.
 */
package app.album.track

internal object CharacterAcceptAll : (Char) -> Boolean {
    override fun invoke(p1: Char): Boolean = true
}
