/*
 * Reports network failure as a DataSourceException with code 10006 from both constructors; the
 * second also keeps a message and cause.
 */
package com.tencent.weread.ds.remote

import com.tencent.weread.ds.error.DataSourceException

class NetworkError : DataSourceException {
    constructor() : super(10006, "No network connected now")
    constructor(message: String, cause: Throwable) : super(
        10006, message, cause
    )
}
