/*
 * Immutable pair of album id and action type strings, both required by JSON parsing.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ReportBody(
  val albumId: String,
  val actionType: String
)
