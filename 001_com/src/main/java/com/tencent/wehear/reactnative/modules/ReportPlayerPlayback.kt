/*
 * Stateless command object that, when invoked, reports playback of the given connection through
 * AlbumPlayLogger, attributing it to PlaybackComponent.player.
 */
package com.tencent.wehear.reactnative.modules

import app.audio.playback.PlaybackComponent
import org.koin.core.scope.Scope
import app.theme.AlbumPlayLogger
import com.tencent.wehear.audio.service.AudioServiceConnection
import kotlin.jvm.functions.Function2

object ReportPlayerPlayback : Function2<AudioServiceConnection, Scope, Unit> {
    override fun invoke(
        connection: AudioServiceConnection,
        scope: Scope
    ) {
        AlbumPlayLogger.reportPlayback(connection, PlaybackComponent.player)
    }
}
