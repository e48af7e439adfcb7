/*
 * Wraps a server ErrorInfo and the request URL in an IOException whose message joins code, message
 * and URL, and reports the code through ErrorCodeProvider.
 */
package com.tencent.wehear.core.helper

import app.error.ErrorCodeProvider
import com.tencent.wehear.core.api.entity.ErrorInfo
import java.io.IOException

class WeHearHttpException(val error: ErrorInfo, val url: String):
    IOException("${error.errCode}, ${error.errMsg}, $url"),
    ErrorCodeProvider
{
    override val errorCode = error.errCode
    val errorMsg = error.errMsg
    val errorLog = error.errLog

    fun handle(){
    }

    override fun toString(): String {
        return "error: code = $errorCode; msg = $errorMsg; log = $errorLog; url = $url"
    }
}
