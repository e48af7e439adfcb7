package com.tencent.wehear.auth

internal class CheckLoginNoopCoroutine {
    /**
     * Always yields a null scope. Used when state is 5 and no refresh is forced.
     */
    suspend operator fun invoke(): zq.a_2? {
        return null
    }
}
