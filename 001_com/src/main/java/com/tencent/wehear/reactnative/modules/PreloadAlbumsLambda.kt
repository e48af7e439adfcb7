/*
 * Preloads audio for each entry of a React Native array when invoked with a Koin scope, from which
 * it takes the AudioServiceConnection. Entries that are null or lack albumId or trackId are
 * skipped. isTTS selects the TTS album type and otherwise Normal.
 */
package com.tencent.wehear.reactnative.modules

import app.audio.connect.preload
import app.central.AppLoggers
import com.facebook.react.bridge.ReadableArray
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.reactnative.ext.getBooleanSafe
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import org.koin.core.scope.Scope

internal class PreloadAlbumsLambda(private val data: ReadableArray, private val callback: CallNativeMethodWithoutCallback) : (Scope) -> Unit {
    override fun invoke(koinScope: Scope) {
        val service = koinScope.get<AudioServiceConnection>()
        val len = data.size()
        var i = 0
        while (i < len) {
            val item = data.getMap(i)
            // The index advances before the checks, so each continue still moves on to the next
            // entry.
            i++
            if (item == null) continue
            val albumId = item.getStringSafe("albumId") ?: continue
            val trackId = item.getStringSafe("trackId") ?: continue
            val isTTS = item.getBooleanSafe("isTTS", false)
            val priority = item.getIntSafe("priority")
            AppLoggers.instance().i(callback.TAG, "preloadAlbums called, albumId = $albumId, trackId = $trackId")
            service.preload(albumId, trackId, if (isTTS) AlbumType.TTS else AlbumType.Normal, priority)
        }
    }
}
