/*
 * Models a serialized error body keyed errcode, errlog, errmsg and skey; absent keys take
 * defaults, with the code defaulting to -1.
 */
package com.tencent.weread.ds.remote.error

import io.ktor.http.HttpStatusCode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ErrorInfo(
    @SerialName("errcode")
    val errorCode: Int = -1,
    @SerialName("errlog")
    val errorLog: String = "",
    @SerialName("errmsg")
    val errorMsg: String = "",
    @SerialName("skey")
    val sKey: String = "",
) {
    companion object {
        /**
         * Copies an HTTP status code and its description, such as 404, into errorCode and
         * errorMsg.
         */
        fun HttpStatusCode.fromResult() = ErrorInfo(errorCode = value, errorMsg = description)

        fun fromStatus(status: HttpStatusCode) = status.fromResult()
    }
}
