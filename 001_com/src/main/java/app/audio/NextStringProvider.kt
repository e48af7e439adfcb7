/*
 * Returns the element after the given index, or null when the index is the last position or
 * beyond.
 */
package app.audio

object NextStringProvider : (List<String>, Int) -> String? {
    override fun invoke(list: List<String>, index: Int): String? {
        return if (index + 1 >= list.size) {
            null
        } else {
            list[index + 1]
        }
    }
}
