/*
 * Completes a login check with no session scope by always returning null.
 */
package com.tencent.wehear.auth

import org.koin.core.scope.Scope

internal class CheckLoginNoopCoroutine {
    suspend operator fun invoke(): Scope? {
        return null
    }
}
