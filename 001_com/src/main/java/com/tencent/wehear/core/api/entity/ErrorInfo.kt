/*
 * Holds error fields that default to -1 and empty strings when absent; code just returns errCode.
 */
package com.tencent.wehear.core.api.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ErrorInfo(
    var errCode: Int = -1,
    var errLog: String = "",
    var errMsg: String = "",
    var skey: String = "",
    var updateUrl: String = "",
){
    val code: Int
        get() = errCode
}
