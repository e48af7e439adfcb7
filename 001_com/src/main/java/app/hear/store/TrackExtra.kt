/*
 * Row type for extra track data, keyed by id and album, with an optional track, sketch and tags.
 * The nested adapter carries the ColumnAdapter that stores TrackTags in a String column.
 */
package app.hear.store

import com.squareup.sqldelight.ColumnAdapter
import com.tencent.weread.ds.hear.track.TrackTags

data class TrackExtra(
    val id: Long,
    val albumId: String,
    val trackId: String?,
    val sketchId: Long?,
    val tags: TrackTags?,
) {
    /**
     * trimMargin removes everything up to each "|", so the output is an evenly indented block.
     */
    override fun toString(): String =
        ("\n  |TrackExtra [\n  |  id: $id\n  |  album_id: $albumId\n  |  track_id: $trackId" +
            "\n  |  sketch_id: $sketchId\n  |  tags: $tags\n  |]\n  ").trimMargin()

    class TrackExtraAdapter(
        public val tagsAdapter: ColumnAdapter<TrackTags, String>,
    )
}
