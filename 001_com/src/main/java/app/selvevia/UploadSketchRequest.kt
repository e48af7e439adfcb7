/*
 * Inserts a track sketch into the given album from a local file URI, passing the title, the
 * subtitle, an empty string, the duration and null.
 */
package app.selvevia

import android.net.Uri
import com.tencent.weread.ds.hear.track.album.AlbumTO
import app.track.TrackSketchService
import app.datasource2.UriRef

class UploadSketchRequest(
    private val album: AlbumTO,
    private val uri: Uri,
    private val title: String,
    private val subtitle: String,
    private val duration: Long,
) {
    suspend operator fun invoke(): Any? {
        return TrackSketchService.insertSketchByLocalFile(
            album.albumId,
            UriRef(uri),
            title, subtitle, "", duration,
            null
        )
    }
}
