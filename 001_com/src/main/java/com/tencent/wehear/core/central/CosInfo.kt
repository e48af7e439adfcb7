package com.tencent.wehear.core.central

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * COS upload credentials as the server sends them. Moshi codegen pairs this with
 * CosInfoJsonAdapter, which builds it with the no-arg constructor and sets only the keys present.
 */
@JsonClass(generateAdapter = true)
class CosInfo {
    var appuin: String = ""
    var bucket: String = ""
    @Json(name = "expired_time")
    var expiredTime: Long = 0L
    var path: String = ""
    var region: String = ""
    @Json(name = "secret_id")
    var secretId: String = ""
    @Json(name = "secret_key")
    var secretKey: String = ""
    @Json(name = "secret_token")
    var secretToken: String = ""
    @Json(name = "start_time")
    var startTime: Long = 0L
}
