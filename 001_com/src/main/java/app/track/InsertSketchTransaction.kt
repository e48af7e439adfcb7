/*
 * Stores a sketch from the given track data, links optional tags to it, and returns the row read
 * back from the database. Order matters: after the write, lastInsertRowId supplies the key that
 * both the tag insert and the final select use. Send state starts at 3. The upload config gets an
 * empty first field, the default part-upload settings and credentials, the file type string and
 * the duration.
 */
package app.track

import app.db.adapter.HearDatabase
import app.filetype.FileType
import app.datasource2.Directory
import app.hear.store.TrackSketch
import app.upload.DefaultPartUploadConfig
import app.upload.DefaultSessionCredentials
import com.squareup.sqldelight.TransactionWithReturn
import com.tencent.weread.ds.hear.track.TrackSketchCosConfig
import com.tencent.weread.ds.hear.track.TrackTags

internal class InsertSketchTransaction(
    private val database: HearDatabase,
    private val id: String,
    private val directory: Directory,
    private val title: String?,
    private val intro: String?,
    private val fileType: FileType,
    private val duration: Long,
    private val albumId: Long,
    private val roomId: Long,
    private val tags: TrackTags?
) : (TransactionWithReturn<TrackSketch>) -> TrackSketch {
    override fun invoke(p1: TransactionWithReturn<TrackSketch>): TrackSketch {
        database.shelfService.updateSketchAll(
            uuid = id,
            dir_path = directory.path,
            title = title,
            intro = intro,
            cos_config = TrackSketchCosConfig(
                "",
                DefaultPartUploadConfig,
                DefaultSessionCredentials,
                fileType.toType().toString(),
                duration
            ),
            album_id = albumId,
            room_id = roomId,
            send_state = 3
        )
        // Read right after the write, before any other insert can change it.
        val newId = database.shelfService.lastInsertRowId().executeAsOne() as Long
        tags?.let {
            database.accountService.insertTags(tags, newId)
        }
        return database.shelfService.selectSketchById(newId).executeAsOne() as TrackSketch
    }
}
