/*
 * Pairs a row id with its nullable TrackTags, the result row of selectTagsBySketchId.
 */
package app.hear.store

import com.tencent.weread.ds.hear.track.TrackTags

public data class GetTagsBySketchId(
  public val id: Long,
  public val tags: TrackTags?,
) {
  override fun toString(): String = """
  |GetTagsBySketchId [
  |  id: $id
  |  tags: $tags
  |]
  """.trimMargin()
}
