package format

import com.tencent.weread.ds.hear.track.album.AlbumTO

/**
 * The authors line of an album: its source authors joined by "、", else the book author, else the
 * podcaster's name.
 */
fun formatAuthors(album: AlbumTO): String {
    val names = album.sourceAuthors.map { it.name }.filter { it.isNotBlank() }
    return when {
        names.isNotEmpty() -> names.joinToString("、")
        album.bookAuthor.isNotBlank() -> album.bookAuthor
        else -> album.authorName
    }
}
