/*
 * Predicate that accepts a TagItem only when its flag is set.
 */
package app.track

object TagFlagSelector : (TagItem) -> Boolean {
    override fun invoke(tag: TagItem): Boolean {
        return tag.flag
    }
}
