/*
 * Predicate that accepts a TagItem only when isOther is false.
 */
package app.track

object TagNotIFlagSelector : (TagItem) -> Boolean {
    override fun invoke(tag: TagItem): Boolean {
        return !tag.isOther
    }
}
