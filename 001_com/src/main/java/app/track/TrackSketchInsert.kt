/*
 * Inserts a track sketch and reads the stored row back. The work is shaped as the body of
 * sqldelight's transactionWithResult, so both steps share one transaction. All the sketch's fields
 * are captured by the constructor. The TransactionWithReturn argument is received but not used.
 */
package app.track

import app.db.adapter.HearDatabase
import app.hear.store.TrackSketch
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.TransactionWithReturn
import kotlin.jvm.internal.Lambda

/**
 * Fields are copied unchanged into the insert call in the same order, so the field order must
 * match the insertSketch parameters.
 */
internal class TrackSketchInsert : Lambda<TrackSketch>, (TransactionWithReturn<TrackSketch>) -> TrackSketch {
    val database: Transacter
    val albumId: String
    val trackId: String
    val title: String
    val tags: List<String>
    val duration: Long
    val lyrics: String
    val extra: String
    val timestamp: Long
    constructor(
        database: Transacter,
        albumId: String,
        trackId: String,
        title: String,
        tags: List<String>,
        duration: Long,
        lyrics: String,
        extra: String,
        timestamp: Long,
    ) : super(1) {
        this.database = database
        this.albumId = albumId
        this.trackId = trackId
        this.title = title
        this.tags = tags
        this.duration = duration
        this.lyrics = lyrics
        this.extra = extra
        this.timestamp = timestamp
    }

    override fun invoke(transaction: TransactionWithReturn<TrackSketch>): TrackSketch {
        // The cast requires the Transacter to be a HearDatabase; any other implementation throws
        // ClassCastException here.
        val hearDb = (this.database as HearDatabase).shelfService
        hearDb.insertSketch(this.albumId, this.trackId, this.title, this.tags, this.duration, this.lyrics, this.extra, this.timestamp, -1)
        // The select runs inside the same transaction, so it sees the row just inserted. It looks
        // the row up by its track id, which is unique.
        return hearDb.selectTrackSketch(hearDb.selectSketchIdByTrack(this.trackId).executeAsOne()).executeAsOne()
    }
}
