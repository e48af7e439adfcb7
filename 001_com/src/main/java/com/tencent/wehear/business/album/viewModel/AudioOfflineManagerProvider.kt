package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.module.offline.AudioOfflineManager
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves an AudioOfflineManager from the scope given at construction; the qualifier and the
 * parameters may both be null.
 */
class AudioOfflineManagerProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any?)?
) : () -> AudioOfflineManager {

    // The parameters function is handed on unchanged; only its static type is narrowed for the resolver.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): AudioOfflineManager {
        return scope.get(
            AudioOfflineManager::class,
            qualifier,
            parameters as (() -> Nothing)?
        )
    }
}
