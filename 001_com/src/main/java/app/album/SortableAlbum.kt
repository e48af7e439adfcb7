/*
 * Lets albums be ordered by recency, with the companion acting as the comparator.
 */
package app.album

import com.tencent.weread.ds.hear.track.album.AlbumVO

interface SortableAlbum {
    fun toAlbumVo(): AlbumVO

    val sortTime: Long

    // Sorts by sortTime, newest first
    companion object : Comparator<SortableAlbum> {
        override fun compare(a: SortableAlbum, b: SortableAlbum): Int {
            // Negating reverses order: 10 against 5 gives -1, so 10 sorts first.
            return -(a.sortTime.compareTo(b.sortTime))
        }
    }
}
