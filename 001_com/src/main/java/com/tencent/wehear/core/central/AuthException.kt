package com.tencent.wehear.core.central

/**
 * A failed sign-in, with the error code of the side that refused it (WeChat or the server).
 */
class AuthException(val errCode: Int, message: String?) : Exception(message)
