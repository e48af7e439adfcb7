/*
 * Holds one share link for JSON mapping, empty by default.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TrackShareUrl(var url: String = "")
