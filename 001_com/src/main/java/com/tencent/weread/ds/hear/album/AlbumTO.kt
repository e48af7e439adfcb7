/*
 * Serializable album record decoded from JSON, where only albumId is required and every other
 * property falls back to an empty string, zero or null. Value semantics are written by hand:
 * equals, hashCode and toString all cover the same 19 properties in declaration order, so
 * instances decoded from identical payloads compare equal and hash alike.
 */
package com.tencent.weread.ds.hear.album

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Because each property except albumId has a default, kotlinx.serialization accepts JSON that
 * omits those keys.
 */
@Serializable
class AlbumTO(
  val albumId: String,
  /** 合集名称 */
  val name: String = "",
  val type: Int = 0,
  /** 合集封面 */
  val cover: String = "",
  /** 单集数量 */
  val trackCount: Int = 0,
  val authorName: String = "",
  val authorVid: Long = 0,
  /** 更新时间 */
  val updateTime: Long = 0,
  val coverBoxInfo: JsonObject? = null,
  val off: Int = 0,
  val finish: Int = 0,
  val authorCompilationAlbumId: String = "",
  val isPodcast: Int = 0,

  val firstTrackId: String = "",

  val firstTrackTitle: String = "",

  val srcMtime: Long = 0,
  val majorCategoryType: Int = 0,
  val profileOrder: Int = 0,
  val clubId: String = "",
) {
  /**
   * Compares every property and returns false at the first mismatch; a new property must be added
   * here, in hashCode and in toString to keep them in step.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AlbumTO) return false

    if (albumId != other.albumId) return false
    if (name != other.name) return false
    if (type != other.type) return false
    if (cover != other.cover) return false
    if (trackCount != other.trackCount) return false
    if (authorName != other.authorName) return false
    if (authorVid != other.authorVid) return false
    if (updateTime != other.updateTime) return false
    // JsonObject compares by its key-value content, so two separately parsed but identical objects
    // match; null equals only null.
    if (coverBoxInfo != other.coverBoxInfo) return false
    if (off != other.off) return false
    if (finish != other.finish) return false
    if (authorCompilationAlbumId != other.authorCompilationAlbumId) return false
    if (isPodcast != other.isPodcast) return false
    if (firstTrackId != other.firstTrackId) return false
    if (firstTrackTitle != other.firstTrackTitle) return false
    if (srcMtime != other.srcMtime) return false
    if (majorCategoryType != other.majorCategoryType) return false
    if (profileOrder != other.profileOrder) return false
    if (clubId != other.clubId) return false

    return true
  }

  override fun hashCode(): Int {
    // Example: AlbumTO("a") starts at 97, then 31*97 + 0 for the empty name gives 3007, then
    // 31*3007 + 0 for type gives 93217.
    var result = albumId.hashCode()
    result = 31 * result + name.hashCode()
    result = 31 * result + type
    result = 31 * result + cover.hashCode()
    result = 31 * result + trackCount
    result = 31 * result + authorName.hashCode()
    // Long.hashCode folds the high and low 32 bits together, as it does for the other Long fields.
    result = 31 * result + authorVid.hashCode()
    result = 31 * result + updateTime.hashCode()
    result = 31 * result + (coverBoxInfo?.hashCode() ?: 0)
    result = 31 * result + off
    result = 31 * result + finish
    result = 31 * result + authorCompilationAlbumId.hashCode()
    result = 31 * result + isPodcast
    result = 31 * result + firstTrackId.hashCode()
    result = 31 * result + firstTrackTitle.hashCode()
    result = 31 * result + srcMtime.hashCode()
    result = 31 * result + majorCategoryType
    result = 31 * result + profileOrder
    result = 31 * result + clubId.hashCode()
    return result
  }

  override fun toString(): String {
    return "AlbumTO(albumId=$albumId, name=$name, type=$type, cover=$cover, trackCount=$trackCount, authorName=$authorName, authorVid=$authorVid, updateTime=$updateTime, coverBoxInfo=$coverBoxInfo, off=$off, finish=$finish, authorCompilationAlbumId=$authorCompilationAlbumId, isPodcast=$isPodcast, firstTrackId=$firstTrackId, firstTrackTitle=$firstTrackTitle, srcMtime=$srcMtime, majorCategoryType=$majorCategoryType, profileOrder=$profileOrder, clubId=$clubId)"
  }


}
