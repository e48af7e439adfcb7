package com.tencent.wehear.audio.domain

import java.io.IOException

/**
 * Audio content could not be fetched; the code tells why (for example -1017 for a bad sample
 * rate, -1016 for a failed load).
 */
class ContentFetchException(val code: Int, message: String? = null, cause: Throwable? = null) : IOException(message, cause)
