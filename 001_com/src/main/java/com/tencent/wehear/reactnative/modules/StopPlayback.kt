package com.tencent.wehear.reactnative.modules

import org.koin.core.scope.Scope as KoinScope
import com.tencent.wehear.audio.service.AudioServiceConnection

object StopPlayback : Function2<AudioServiceConnection, KoinScope, Unit> {
    override fun invoke(
        connection: AudioServiceConnection,
        scope: KoinScope
    ) {
        // Calls stop without checking connected, unlike the track commands.
        connection.stop2()
    }
}
