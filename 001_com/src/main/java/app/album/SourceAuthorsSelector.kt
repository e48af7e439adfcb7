/*
 * Maps a SourceAuthors entry to its name, as a function object.
 */
package app.album

import com.tencent.weread.ds.hear.track.album.SourceAuthors

object SourceAuthorsSelector: Function1<SourceAuthors, String> {
    override fun invoke(p1: SourceAuthors): String {
        return p1.name
    }
}
