/*
 * Runtime error carrying a numeric code for a failed file pick, with three named codes.
 */
package com.tencent.wehear

class FilePickException(val errCode: Int) : RuntimeException("file pick error: $errCode") {
    companion object {
        const val ERROR_DURATION_IS_ZERO = 1

        const val ERROR_MIME_TYPE_IS_NOT_MATCH = 2

        const val ERROR_SIZE_IS_TO_LARGE = 3
    }
}
