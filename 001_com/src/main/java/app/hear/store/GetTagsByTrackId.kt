/*
 * Pairs a row id with its nullable TrackTags, the result row of selectTagsByTrackId.
 */
package app.hear.store

import com.tencent.weread.ds.hear.track.TrackTags

public data class GetTagsByTrackId(
  public val id: Long,
  public val tags: TrackTags?,
) {
  override fun toString(): String = """
  |GetTagsByTrackId [
  |  id: $id
  |  tags: $tags
  |]
  """.trimMargin()
}
