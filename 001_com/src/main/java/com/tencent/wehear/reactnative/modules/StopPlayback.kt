/*
 * Stateless command object; invoking it stops playback by calling stop2 on the given audio service
 * connection.
 */
package com.tencent.wehear.reactnative.modules

import org.koin.core.scope.Scope
import com.tencent.wehear.audio.service.AudioServiceConnection

object StopPlayback : Function2<AudioServiceConnection, Scope, Unit> {
    override fun invoke(
        connection: AudioServiceConnection,
        scope: Scope
    ) {
        connection.stop2()
    }
}
