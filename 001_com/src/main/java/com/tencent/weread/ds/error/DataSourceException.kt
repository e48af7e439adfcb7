/*
 * Unchecked exception pairing a message and optional cause with an integer error code.
 */
package com.tencent.weread.ds.error

import app.error.ErrorCodeProvider

open class DataSourceException : RuntimeException, ErrorCodeProvider {
    /**
     * Final, and set once by either constructor.
     */
    final override val errorCode: Int

    constructor(errorCode: Int, message: String) : super(message) {
        this.errorCode = errorCode
    }

    constructor(errorCode: Int, message: String, cause: Throwable) : super(message, cause) {
        this.errorCode = errorCode
    }
}
