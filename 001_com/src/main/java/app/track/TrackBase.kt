package app.track

import app.datasource2.Directory
import app.db.adapter.HearDatabase
import app.filetype.FileType
import app.hear.store.TrackSketch
import app.upload.DefaultPartUploadConfig
import app.upload.DefaultSessionCredentials
import com.tencent.weread.ds.hear.track.TrackSketchCosConfig

/** Sketch row writes the sketch service makes inside its transactions. */
internal object TrackBase {

    /**
     * Inserts a draft made from a local audio file (state 3, so it can be uploaded) and returns
     * it. Its cos config carries the content type and duration, and no upload yet.
     */
    fun insertSketchByLocal(
        db: HearDatabase,
        roomId: String,
        filePath: Directory,
        title: String?,
        intro: String?,
        type: FileType,
        duration: Long,
        userId: Long,
        cTime: Long,
        tagState: TrackTagState?,
    ): TrackSketch {
        val queries = db.trackSketchQueries
        queries.insertTrackSketch(roomId, null, null, emptyList(), userId, filePath.path, title, cTime, 3)
        val id = queries.selectLatestSketch(null).executeAsOne().id
        queries.updateSketchTitle(title, intro, id)
        queries.updateCosConfig(
            TrackSketchCosConfig("", DefaultSessionCredentials.defaultCredentials, DefaultPartUploadConfig.defaultConfig,
                type.type.toString(), duration), id
        )
        return queries.selectTrackSketch(id).executeAsOne()
    }

    /** Marks the draft of a track that the service accepted as submitted (2 to 0). */
    fun setTrackSubmitted(db: HearDatabase, trackId: String) {
        val id = db.trackSketchQueries.selectSketchIdByTrack(trackId).executeAsOneOrNull() ?: return
        db.trackSketchQueries.updateSendStateById(0, id, 2)
    }
}
