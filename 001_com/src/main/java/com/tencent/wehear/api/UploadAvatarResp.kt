/*
 * Holds the url string of an avatar upload response, empty when absent.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UploadAvatarResp(
    val url: String = ""
)
