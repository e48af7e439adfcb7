/*
 * Acts as a function that resolves a PreLoader from the Koin scope on every call.
 */
package com.tencent.wehear.module.audio

import org.koin.core.scope.Scope

class PreLoaderProvider(
    private val scope: Scope
) : () -> PreLoader {
    override fun invoke(): PreLoader {
        return scope.get<PreLoader>()
    }
}
