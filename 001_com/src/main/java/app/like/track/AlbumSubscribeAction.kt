/*
 * Like handling for type 5, "albumSubscribe": the remote state is read from the local database
 * under the album's extra-info key and decoded from JSON. The companion reports a subscription as
 * liked through isSubscribed, and builds both single and bunch subscribe requests.
 */
package app.like.track

import app.album.AlbumBunchLikeAction
import app.album.AlbumUpdateSubscribeAction
import app.datasource.requireDatabase
import app.hear.jsontype.AlbumInfoExtraJsonType
import app.jsonmodel.AppJson
import app.hear.store.SendState
import app.sync.update.SuspendTask
import app.sync.update.UpdateAction
import com.tencent.weread.ds.hear.track.album.AlbumInfoExtraIsSubscribe
import kotlin.coroutines.coroutineContext

internal class AlbumSubscribeAction : LikeCodec<AlbumInfoExtraIsSubscribe>(
    "albumSubscribe",
    Companion
) {
    override val type: Int = 5

    override suspend fun fetchRemoteLike(id: String): AlbumInfoExtraIsSubscribe? {
        val database = coroutineContext.requireDatabase()
        // A missing key yields null, and in that case nothing is decoded.
        val data = database.get(AlbumInfoExtraJsonType.localKey(id), null)
        return data?.let { AppJson.defaultJson.decodeFromString<AlbumInfoExtraIsSubscribe>(it) }
    }

    companion object : LikeDecoder() {
        override fun buildRequest(
            localId: Long,
            isLike: Boolean,
            localData: Any?
        ): UpdateAction<*> {
            return AlbumUpdateSubscribeAction(localId, isLike)
        }

        override fun hasRemoteId(remoteData: Any?): Boolean {
            // remoteData must be a non-null AlbumInfoExtraIsSubscribe; anything else makes the
            // cast throw.
            return (remoteData as AlbumInfoExtraIsSubscribe).isSubscribed
        }

        override fun buildBunchRequest(
            localDataList: List<Pair<Long, Any?>>,
            like: Boolean
        ): SuspendTask<*> {
            // Each entry's data must be a SendState. Only its remoteId is sent, and the local ids
            // are dropped.
            val list = localDataList.map { (it.second as SendState).remoteId }
            return AlbumBunchLikeAction(list, like)
        }

        override fun isReady(): Boolean =
            true
    }
}
