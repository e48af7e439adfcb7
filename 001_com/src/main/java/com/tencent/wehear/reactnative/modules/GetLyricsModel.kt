/*
 * Loads a track's STT model on the IO dispatcher, converts it with toNet and resolves the promise
 * with the model's Moshi JSON string.
 */
package com.tencent.wehear.reactnative.modules

import com.facebook.react.bridge.Promise
import com.squareup.moshi.Moshi
import com.tencent.wehear.api.proto.TrackSTTNet
import com.tencent.wehear.reactnative.toNet
import com.tencent.wehear.service.AlbumLocalService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

suspend fun getLyricsModel(
    promise: Promise,
    albumService: AlbumLocalService,
    trackId: String
) {
    try {
        val data = withContext(Dispatchers.IO) {
            albumService.getTrackSTTModel(trackId)?.toNet()
        }
        // nullSafe makes a missing model serialize as the JSON text null instead of failing.
        val adapter = GlobalContext.get().get<Moshi>().adapter(TrackSTTNet::class.java).nullSafe()
        promise.resolve(
            adapter.toJson(data)
        )
    } catch (throwable: Throwable) {
        promise.reject(throwable)
    }
}
