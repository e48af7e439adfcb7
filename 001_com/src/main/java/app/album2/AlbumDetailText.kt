package app.album2

import com.tencent.weread.ds.hear.track.album.AlbumTO

/**
 * The detail line under an album's name: its track count, and " · 已完结" once it is finished
 * (finish == 1), e.g. "12集 · 已完结". An album with no tracks has an empty line.
 */
fun AlbumTO.detailText(): String {
    if (trackCount <= 0) return ""
    return if (finish == 1) "${trackCount}集 · 已完结" else "${trackCount}集"
}
