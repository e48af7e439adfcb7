/*
 * Two mutable fields set after construction, defaulting to 0 and an empty string.
 */
package com.tencent.wehear.core.api.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ErrorInfoRet {
    var errCode: Int = 0

    var errMsg: String = ""
}
