/*
 * Reads and writes tag records carrying a nullable TrackTags: insert by trackId and albumId,
 * updates by sketchId or id, counts and selects by trackId or sketchId, delete by albumId and
 * trackId. selectTrackTags yields TrackExtra rows; both selectTagsBy methods yield id-and-tags
 * pairs.
 */
package app.hear.store

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import com.tencent.weread.ds.hear.track.TrackTags

public interface TrackTagQueries : Transacter {
  public fun selectTrackTags(id: Long): Query<TrackExtra>

  public fun insertTag(
    tags: TrackTags?,
    trackId: String?,
    albumId: String,
  )

  public fun selectTagsByTrackId(trackId: String?): Query<GetTagsByTrackId>

  public fun selectTagsBySketchId(sketchId: Long?): Query<GetTagsBySketchId>

  public fun countTagsBySketchId(sketchId: Long?): Query<Long>

  public fun updateTagTrack(albumId: String, sketchId: Long?)

  public fun deleteTag(albumId: String, trackId: String?)

  public fun updateTags(tags: TrackTags?, sketchId: Long?)

  public fun updateTagsById(tags: TrackTags?, id: Long)

  public fun countTagsByTrack(trackId: String?): Query<Long>
}
