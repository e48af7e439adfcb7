package com.tencent.weread.ds.hear.track

import android.net.Uri
import app.datasource2.UriRef
import app.requireLoginSession
import app.track.TrackSketchService
import app.track.TrackTagState
import kotlinx.coroutines.withContext
import java.io.File

/** Publishes an audio file on this device as a new track of an album. */
object TrackUploader {

    /**
     * The file goes in as a track sketch of the signed-in account, which is uploaded and submitted
     * at once. Returns the new track's id.
     */
    suspend fun upload(albumId: String, path: String, title: String, intro: String, duration: Long, tagState: TrackTagState?): String {
        val file = File(path)
        return withContext(requireLoginSession().flow) {
            val sketch = TrackSketchService.insertSketchByLocalFile(
                albumId, UriRef(Uri.fromFile(file)), file.extension, title, intro, duration, tagState
            )
            TrackSketchService.uploadSketch(sketch.id, true, null)
        }
    }
}
