/*
 * Raises an ErrorInfo as a DataSourceException with its code and message, keeping the url.
 */
package com.tencent.weread.ds.remote.error

import com.tencent.weread.ds.error.DataSourceException

class HearHttpException(
    val error: ErrorInfo,
    val url: String = ""
) : DataSourceException(error.errorCode, error.errorMsg)
