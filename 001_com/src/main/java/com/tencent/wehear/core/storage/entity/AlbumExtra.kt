/*
 * Holds album statistics, scheme strings, ownership flags and listening progress as plain mutable
 * fields, each with a default, so a new instance is fully populated. @JsonClass asks Moshi to
 * generate its JSON adapter.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AlbumExtra {

  /** Local id of the album; not part of the JSON. */
  var id = 0L

  var authorTypeName = ""

  var authorScheme = ""

  var categoryScheme = ""

  var subStoreScheme = ""

  var thirdPartyScheme = ""

  var thirdPartyFrom = ""

  var subscribeCnt = 0L

  var isFinish = false

  var paid = false

  var isSubscribed = false

  var estimateTotalFileSize = 0L

  var maxTrackCtime = 0L

  var offListen = 0

  var totalListenCnt = 0L

  var totalLikeCnt = 0

  var totalWordCount = 0L

  var totalDuration = 0L

  var todayListenCnt = 0L

  var bookAuthor: String? = null

  var majorCategoryName: String = ""

  var majorCategoryType: Int = 0

  var categorySummary: String? = null

  var intro: String? = null

  var listenCount: Int = 0

  var albumProgress: Int = 0

  var listenTime = 0L

  var trackId: String? = null

  var trackProgress: Int = 0

  var lastListenTime: Long = 0L

  /**
   * Starts at 1, unlike the other numeric fields, which start at 0.
   */
  var maxLevel = 1

}
