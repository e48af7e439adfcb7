/*
 * Identifies a browsed track by its album id and track id, both strings.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TrackBrowseItem(
   val albumId: String,

   val trackId: String
)
