/*
 * Returns the list entry before index, or null when index is zero or less.
 */
package app.audio

object PreviousItemSelector : Function2<List<String>, Int, String?> {
        override fun invoke(list: List<String>, index: Int): String? {
            val i = index - 1
            if (i < 0) return null
            return list[i]
        }
    }
