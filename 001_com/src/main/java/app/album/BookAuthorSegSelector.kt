/*
 * Maps a BookAuthorSeg to its name, usable wherever a function is expected.
 */
package app.album

import com.tencent.weread.ds.hear.track.album.BookAuthorSeg

object BookAuthorSegSelector: Function1<BookAuthorSeg, String> {
    override fun invoke(p1: BookAuthorSeg): String {
        return p1.name
    }
}
