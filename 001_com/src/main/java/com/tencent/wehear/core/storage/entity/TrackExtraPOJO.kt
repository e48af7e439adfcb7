/*
 * Holds eight of TrackExtra's values as read-only constructor properties, without its assignment
 * tracking or visitor methods.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
public class TrackExtraPOJO(
  public val id: Long,
  public val intro: String?,
  public val rankIdx: Int,
  public val listenCount: Long,
  public val tagList: List<TagItem>?,
  public val introFromAi: Int,
  public val recContext: String,
  public val authorVids: List<Long>?,
)
