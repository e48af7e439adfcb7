package format

import com.tencent.weread.ds.hear.track.album.AlbumTO

/** The author line shown under an album's name. */
fun AlbumTO.formatAuthor(): String = authorName

/** A price in cents as the yuan text the screens show. */
fun Long.formatCents(): String = app.formatCents(this)
