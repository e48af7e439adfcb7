/*
 * Reads and writes the TrackExtra table, whose rows tie an album to a track id or a sketch id and
 * hold encoded tags. Reads return live Query objects, and each query kind registers in its own
 * listener list. Every write method runs its SQL through the driver and then calls notifyQueries
 * with all five lists, so any open query re-runs. Tags cross the database as text: the binders
 * encode them and the row mappers decode them, both through the tags adapter reached via database.
 */
package app.chatdb

import app.db.RowCursor
import app.db.SqlQueries
import app.hear.store.GetTagsBySketchId
import app.hear.store.GetTagsByTrackId
import app.hear.store.TrackExtra
import app.hear.store.TrackTagQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.tencent.weread.ds.hear.track.TrackTags
import java.util.concurrent.CopyOnWriteArrayList

class TrackExtraQueries(
    val database: LocalDatabase,
    val driver: SqlQueries,
) : TransacterImpl(driver), TrackTagQueries {
    /**
     * Each list holds the Query objects of one kind that currently have listeners. Copy-on-write
     * lists let notifyQueries iterate over a list while queries register or unregister on other
     * threads.
     */
    val tagsByTrackIdListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    val tagsBySketchIdListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    val idByTrackIdListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    val idBySketchIdListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    val extraByIdListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * Returns the row whose id equals the argument, built into a TrackExtra.
     */
    override fun selectTrackTags(id: Long): Query<TrackExtra> = ExtraByIdQuery(id,
            ExtraRowMapper(ExtraRowFactory, this@TrackExtraQueries))
    /**
     * First sets tags on the rows for trackId, then inserts an album, track and tags row. INSERT
     * OR IGNORE skips that insert when it would break a table constraint. The two statements must
     * run in this order so an existing row gets the new tags.
     */
    override fun insertTag(tags: TrackTags?, trackId: String?, albumId: String): Unit {
        // The SQL text depends on whether trackId is null, so no fixed identifier is passed.
        // Example: trackId null gives "WHERE track_id IS ?" bound to NULL, which updates the rows
        // with no track id.
        driver.execute(null, "UPDATE TrackExtra SET tags = ? WHERE track_id ${(if (trackId == null) "IS" else "=")} ?", 2,
                TrackTagsBinder(tags, trackId, this@TrackExtraQueries))
        driver.execute(-113226957, "INSERT OR IGNORE INTO TrackExtra(album_id, track_id, tags) VALUES (?, ?, ?)", 3,
                TrackInsertBinder(albumId, trackId, tags, this@TrackExtraQueries))
        // Every query that reads TrackExtra is refreshed after a write
        notifyQueries(1872505793) { database.trackTagQueries.tagsBySketchIdListeners +
                database.trackTagQueries.tagsByTrackIdListeners +
                database.trackTagQueries.extraByIdListeners +
                database.trackTagQueries.idBySketchIdListeners +
                database.trackTagQueries.idByTrackIdListeners }
    }
    /**
     * Selects id and tags for the rows matching trackId, where null matches rows with no track id.
     * Each row becomes a GetTagsByTrackId.
     */
    override fun selectTagsByTrackId(trackId: String?): Query<GetTagsByTrackId> = TagsByTrackIdQuery(trackId,
            TrackTagsRowMapper(TrackTagsFactory, this@TrackExtraQueries))
    override fun selectTagsBySketchId(sketchId: Long?): Query<GetTagsBySketchId> = TagsBySketchIdQuery(sketchId,
            SketchTagsRowMapper(SketchTagsFactory, this@TrackExtraQueries))
    /**
     * Emits the id of each matching row rather than one number, so an empty result means no row
     * for that sketch.
     */
    override fun countTagsBySketchId(sketchId: Long?): Query<Long> = IdBySketchIdQuery(sketchId, SketchIdMapper)
    /**
     * Inserts a row holding only the album and sketch id. OR IGNORE turns it into a no-op on a
     * constraint conflict, and listeners are still notified.
     */
    override fun updateTagTrack(albumId: String, sketchId: Long?): Unit {
        driver.execute(545813831, "INSERT OR IGNORE INTO TrackExtra(album_id, sketch_id) VALUES (?, ?)", 2,
                SketchExtraBinder(albumId, sketchId))
        notifyQueries(545813831) { database.trackTagQueries.tagsBySketchIdListeners +
                database.trackTagQueries.tagsByTrackIdListeners +
                database.trackTagQueries.extraByIdListeners +
                database.trackTagQueries.idBySketchIdListeners +
                database.trackTagQueries.idByTrackIdListeners }
    }
    /**
     * Inserts the album and track id with OR IGNORE, then notifies the same five listener lists.
     */
    override fun deleteTag(albumId: String, trackId: String?): Unit {
        driver.execute(-2095473413, "INSERT OR IGNORE INTO TrackExtra(album_id, track_id) VALUES (?, ?)", 2,
                TrackExtraBinder(albumId, trackId))
        notifyQueries(-2095473413) { database.trackTagQueries.tagsBySketchIdListeners +
                database.trackTagQueries.tagsByTrackIdListeners +
                database.trackTagQueries.extraByIdListeners +
                database.trackTagQueries.idBySketchIdListeners +
                database.trackTagQueries.idByTrackIdListeners }
    }
    /**
     * Overwrites tags on every row whose sketch_id matches. A null sketchId switches the
     * comparison to IS, so the statement gets no fixed identifier.
     */
    override fun updateTags(tags: TrackTags?, sketchId: Long?): Unit {
        driver.execute(null, "UPDATE TrackExtra SET tags = ? WHERE sketch_id ${(if (sketchId == null) "IS" else "=")} ?", 2,
                SketchTagsBinder(tags, sketchId, this@TrackExtraQueries))
        notifyQueries(1535848660) { database.trackTagQueries.tagsBySketchIdListeners +
                database.trackTagQueries.tagsByTrackIdListeners +
                database.trackTagQueries.extraByIdListeners +
                database.trackTagQueries.idBySketchIdListeners +
                database.trackTagQueries.idByTrackIdListeners }
    }
    /**
     * The id is non-null, so a plain = is used, the SQL never varies, and it can carry a constant
     * identifier.
     */
    override fun updateTagsById(tags: TrackTags?, id: Long): Unit {
        driver.execute(1057069512, "UPDATE TrackExtra SET tags = ? WHERE id = ?", 2,
                TagsByIdBinder(tags, id, this@TrackExtraQueries))
        notifyQueries(1057069512) { database.trackTagQueries.tagsBySketchIdListeners +
                database.trackTagQueries.tagsByTrackIdListeners +
                database.trackTagQueries.extraByIdListeners +
                database.trackTagQueries.idBySketchIdListeners +
                database.trackTagQueries.idByTrackIdListeners }
    }
    /**
     * Emits the id of each row for trackId through TrackIdMapper.
     */
    override fun countTagsByTrack(trackId: String?): Query<Long> = IdByTrackIdQuery(trackId, TrackIdMapper)
    /**
     * Each inner query is tied to one listener list and re-runs execute() when that list is
     * notified. toString gives a label naming the query.
     */
    inner class TagsByTrackIdQuery<out T : Any>(
        val trackId: String?,
        mapper: (RowCursor) -> T,
    ) : Query<T>(tagsByTrackIdListeners, mapper) {
        // A NULL column only matches with IS, not with =
        override fun execute(): RowCursor = driver.executeQuery(null,
            "SELECT id, tags FROM TrackExtra WHERE track_id ${(if (trackId == null) "IS" else "=")} ?", 1) {
                bindString(1, trackId)
        }
        override fun toString(): String = "TrackExtra.sq:getTagsByTrackId"
    }
    inner class TagsBySketchIdQuery<out T : Any>(
        val sketchId: Long?,
        mapper: (RowCursor) -> T,
    ) : Query<T>(tagsBySketchIdListeners, mapper) {
        /**
         * Example: sketchId 7 gives "sketch_id = ?" bound to 7, while null gives "sketch_id IS ?"
         * bound to NULL. The identifier is null because the text varies.
         */
        override fun execute(): RowCursor = driver.executeQuery(null,
            "SELECT id, tags FROM TrackExtra WHERE sketch_id ${(if (sketchId == null) "IS" else "=")} ?", 1) {
                bindLong(1, sketchId)
        }
        override fun toString(): String = "TrackExtra.sq:getTagsBySketchId"
    }
    inner class IdByTrackIdQuery<out T : Any>(
        val trackId: String?,
        mapper: (RowCursor) -> T,
    ) : Query<T>(idByTrackIdListeners, mapper) {
        /**
         * Uses the same track_id IS or = switch as TagsByTrackIdQuery but selects only id.
         */
        override fun execute(): RowCursor = driver.executeQuery(null,
            "SELECT id FROM TrackExtra WHERE track_id ${(if (trackId == null) "IS" else "=")} ?", 1) {
                bindString(1, trackId)
        }
        override fun toString(): String = "TrackExtra.sq:getIdByTrackId"
    }
    inner class IdBySketchIdQuery<out T : Any>(
        val sketchId: Long?,
        mapper: (RowCursor) -> T,
    ) : Query<T>(idBySketchIdListeners, mapper) {
        override fun execute(): RowCursor = driver.executeQuery(null,
            "SELECT id FROM TrackExtra WHERE sketch_id ${(if (sketchId == null) "IS" else "=")} ?", 1) {
                bindLong(1, sketchId)
        }
        override fun toString(): String = "TrackExtra.sq:getIdBySketchId"
    }
    inner class ExtraByIdQuery<out T : Any>(
        val id: Long,
        mapper: (RowCursor) -> T,
    ) : Query<T>(extraByIdListeners, mapper) {
        /**
         * SELECT * feeds ExtraRowMapper, which reads columns 0 to 4 by position. It relies on the
         * table's column order being id, album_id, track_id, sketch_id, tags.
         */
        override fun execute(): RowCursor = driver.executeQuery(-485926752, """SELECT * FROM TrackExtra WHERE id = ?""", 1) {
                bindLong(1, id)
        }
        override fun toString(): String = "TrackExtra.sq:getExtraById"
    }
}
