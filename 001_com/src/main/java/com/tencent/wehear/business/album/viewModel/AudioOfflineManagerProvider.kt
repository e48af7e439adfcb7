package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.module.offline.AudioOfflineManager

/**
 * Resolves an AudioOfflineManager from the scope given at construction; the qualifier and the
 * parameters may both be null.
 */
class AudioOfflineManagerProvider(
    private val scope: n.b.b.l.a,
    private val qualifier: n.b.b.j.a?,
    private val parameters: (() -> Any?)?
) : () -> AudioOfflineManager {

    // The parameters function is handed on unchanged; only its static type is narrowed for the resolver.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): AudioOfflineManager {
        return scope.i(
            AudioOfflineManager::class,
            qualifier,
            parameters as (() -> Nothing)?
        )
    }
}
