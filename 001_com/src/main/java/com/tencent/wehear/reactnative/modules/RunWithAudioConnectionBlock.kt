/*
 * Adapts a two-argument block into a Koin-scope callback: each call resolves
 * AudioServiceConnection from the given scope and passes it on with that scope.
 */
package com.tencent.wehear.reactnative.modules

import com.tencent.wehear.audio.service.AudioServiceConnection
import org.koin.core.scope.Scope

class RunWithAudioConnectionBlock(
    private val block: (AudioServiceConnection, Scope) -> Unit
) : (Scope) -> Unit {

    override fun invoke(koinScope: Scope) {
        val audioServiceConnection = koinScope.get<AudioServiceConnection>()
        block(audioServiceConnection, koinScope)
    }
}
