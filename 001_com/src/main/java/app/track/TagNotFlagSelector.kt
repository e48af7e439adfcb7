/*
 * Predicate that accepts a TagItem only when its flag is unset.
 */
package app.track

object TagNotFlagSelector : (TagItem) -> Boolean {
    override fun invoke(tag: TagItem): Boolean {
        return !tag.flag
    }
}
