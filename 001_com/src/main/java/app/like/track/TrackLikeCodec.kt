/*
 * Like action for tracks whose companion object also serves as its LikeDecoder and is passed to
 * the constructor as likes. The remote like state is read from the database in the coroutine
 * context and decoded from JSON. Requests are built one track at a time, and bunch requests always
 * throw.
 */
package app.like.track

import app.datasource.requireDatabase
import app.hear.jsontype.TrackInfoExtraJsonType
import app.hear.store.SendState
import app.jsonmodel.AppJson
import app.sync.update.SuspendTask
import app.sync.update.UpdateAction
import app.track.TrackUpdateLikeAction
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.track.TrackInfoExtraForLike
import kotlin.coroutines.coroutineContext

class TrackLikeCodec : LikeCodec<TrackInfoExtraForLike>(
    "track", likes = Companion
) {
    override val type: Int = VERSION

    /**
     * Returns null when nothing is stored under the track's local key; otherwise it decodes the
     * stored JSON string, and the decode throws if the text does not fit TrackInfoExtraForLike.
     */
    override suspend fun fetchRemoteLike(remoteId: String): TrackInfoExtraForLike? = coroutineContext.requireDatabase().get(
        TrackInfoExtraJsonType.localKey(remoteId), null
    )?.let {
        AppJson.defaultJson.decodeFromString<TrackInfoExtraForLike>(it)
    }

    companion object : LikeDecoder() {
        private const val VERSION = 4

        override fun isReady(): Boolean  = false

        /**
         * A null isLike counts as false.
         */
        override fun hasRemoteId(localData: Any?): Boolean  =
            (localData as TrackInfoExtraForLike).isLike ?: false

        // Tracks are only liked one at a time.
        override fun buildBunchRequest(
            localDataList: List<Pair<Long, Any?>>,
            flag: Boolean
        ): SuspendTask<SendState> = throw DataSourceException(
            10008, "track not support bunch like"
        )

        /**
         * The action gets the local id, the requested flag and the record's longFlag, with a null
         * longFlag sent as 0.
         */
        override fun buildRequest(
            localId: Long,
            flag: Boolean,
            localData: Any?
        ): UpdateAction<*> = TrackUpdateLikeAction(
            localId,
            flag,
            (localData as SendState).longFlag ?: 0L
        )
    }
}
