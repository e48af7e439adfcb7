package com.tencent.wehear.kotlin

import android.text.SpannableStringBuilder
import com.tencent.weread.ds.hear.track.album.AlbumTO
import text.buildAlbumUpdateSpan

/**
 * The album's update line with its author first: "<author> · <n>集 · 更新于 <time>" (the update
 * line of [buildAlbumUpdateSpan]); without an author name, the update line alone.
 */
fun AlbumTO.getUpdateTimeLabelWithAuthor(): CharSequence {
    val update = buildAlbumUpdateSpan()
    if (authorName.isBlank()) {
        return update
    }
    return SpannableStringBuilder(authorName).append(" · ").append(update)
}
