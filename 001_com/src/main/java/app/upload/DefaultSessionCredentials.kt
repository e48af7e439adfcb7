/*
 * Empty session credentials: blank id, key and token, with start and expiry times of zero.
 */
package app.upload

import com.tencent.weread.ds.cos.CosSessionCredentials

/**
 * <pre>
 * 空的临时密钥
 * <pre>
 */
object DefaultSessionCredentials {
    val defaultCredentials = CosSessionCredentials(
        secretId = "",
        secretKey = "",
        sessionToken = "",
        startTime = 0L,
        expiredTime = 0L
    )
}
