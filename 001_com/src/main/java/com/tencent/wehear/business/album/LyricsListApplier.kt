/*
 * Assigns the new lyric lines before calling refresh(0), so the refresh already sees the replaced
 * list.
 */
package com.tencent.wehear.business.album

import app.track.AppendedUrl

/**
 * 把歌词列表写入 sttLayoutHelper 并刷新。
 */
internal class LyricsListApplier(
    private val f: LyricsPanelFragment,
) {
    suspend fun apply(value: List<AppendedUrl>) {
        with(f.sttLayoutHelper) { lyricsLines = value; refresh(0) }
    }
}
