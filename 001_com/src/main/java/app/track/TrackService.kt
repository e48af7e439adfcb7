/*
 * Fetches, stores and publishes track data, and records track likes. syncTrack fetches remote info
 * in the session's dispatcher, decodes a TrackId from the info JSON, upserts users, track info and
 * extra info, then sends a model update to the React Native bridge. It sends a second, extra-info
 * event only when the extra upsert reports a change. getTrackWith may sync before reading,
 * getTrackVO only reads, and upsertTrack stores given JSON without sending events.
 */
package app.track

import app.collections.ModelEvent
import app.getCurrentSession
import app.getLogger2
import app.hear.jsontype.TrackInfoExtraJsonType
import app.hear.jsontype.trackInfoType
import app.jsonmodel.AppJson
import app.reactnative.wizard.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import app.sync.update.SendDomainService
import app.sync.update.sendAction
import app.track.TrackUpdateLikeAction
import app.user.UserDomainService
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.track.RemoteTrackInfo
import com.tencent.weread.ds.hear.track.TrackId
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.LevelAlbumTrackItem
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object TrackService {
  /**
   * Reads through selectTrackAndExtra with trackId in both item fields and no albumId, without
   * syncing first.
   */
  suspend fun getTrackVO(trackId: String): TrackVO? =
    TrackDomainService.selectTrackAndExtra(LevelAlbumTrackItem(trackId, trackId), null)?.trackVo

  /** The stored track with its extra info; unless cacheOnly, it is first fetched from the server. */
  suspend fun getTrackWith(trackId: String, albumId: Long?, cacheOnly: Boolean): TrackVO? {
    // Any exception from syncTrack propagates, so a failed fetch skips the read.
    if (!cacheOnly) syncTrack(trackId)
    return TrackDomainService.selectTrackAndExtra(LevelAlbumTrackItem(trackId, trackId), albumId)?.trackVo
  }

  suspend fun likeTrack(trackId: String, like: Boolean, likeTime: Long) {
    getLogger2().info("TrackService", "likeTrack: track=$trackId, like=$like, ms=$likeTime")
    // stores the like in one transaction and yields the id used for the outgoing action
    val actionId: Long = SendDomainService.update { db ->
      db.updateTrackLike(trackId, like, likeTime)
    }
    // Sent only after the local update returns, so the action carries the id from that write.
    sendAction(TrackUpdateLikeAction(actionId, like, likeTime))
  }

  internal suspend fun syncTrack(trackId: String): TrackId = withContext(getCurrentSession().dispatcher) {
    // The remote fetch and the stores below run in the session's context (its client and database).
    val resp: RemoteTrackInfo = withContext(getCurrentSession().dispatcher) {
      InfoTrackCoroutine(trackId)
    }
    getLogger2().debug("TrackService", "getTrack: track=$trackId, resp=$resp")
    // Not caught here, so malformed info aborts the sync before anything is stored.
    val trackInfo = AppJson.json.decodeFromJsonElement<TrackId>(resp.trackInfo)
    UserDomainService.upsert(resp.users)
    TrackDomainService.upsertTrackInfo(trackInfo, resp.trackInfo)
    // Its boolean result decides whether the extra-info event below is sent.
    val extraChanged = TrackDomainService.upsertTrackInfoExtra(trackId, resp.trackInfoExtra)
    // send update event
    emitModelUpdate(trackInfo.albumId, trackId)
    if (extraChanged) {
      val key = ModelEvent(trackId)
      ModelUpdateEvent(
        type = TrackInfoExtraJsonType,
        action = WizardAction.content,
        localId = key,
        albumId = trackInfo.albumId,
        trackId = trackId,
        remoteId = key,
      ).also { event ->
        ReactNativeEventBridge.sendEvent(ModelUpdateEvent, event, "NativeModelUpdate")
      }
    }
    // Yields the decoded TrackId.
    trackInfo
  }

  fun emitModelUpdate(albumId: String?, trackId: String) {
    // The same ModelEvent key serves as both localId and remoteId.
    val key = ModelEvent(trackId)
    ModelUpdateEvent(
      type = trackInfoType,
      action = WizardAction.content,
      localId = key,
      albumId = albumId,
      trackId = trackId,
      remoteId = key,
    ).also { event ->
      ReactNativeEventBridge.sendEvent(ModelUpdateEvent, event, "NativeModelUpdate")
    }
  }

  internal suspend fun upsertTrack(info: JsonObject, extra: JsonObject?) {
    getLogger2().info("TrackService", "upsertTrack: info=$info, extra=$extra")
    // A decode failure is logged and the method returns without storing anything.
    val trackId = try {
      AppJson.json.decodeFromJsonElement<TrackId>(info)
    } catch (e: Throwable) {
      getLogger2().error("TrackService", "upsertTrack: decode track id failed", e)
      return
    }
    TrackDomainService.upsertTrackInfo(trackId, info)
    // When extra is null, the stored extra info is left untouched.
    extra?.also {
      TrackDomainService.upsertTrackInfoExtra(trackId.trackId, it)
    }
  }
}
