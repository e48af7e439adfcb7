/*
 * Fetches an album's tracks from the remote service, upserts them locally and pushes a
 * model-update event to React Native for each change. If the fetch throws SyncKeyException, it
 * instead decodes paid tracks and album extra from the failed response, saves whichever are
 * present and changed, and sends an event for each. The returned result carries the state body
 * held by the CoroutineBase context and whether the full sync succeeded.
 */
package app.album

import app.collections.ModelEvent
import app.datasource.remote.CoroutineBase
import app.datasource.requireDatabase
import app.getLogger2
import app.hear.jsontype.AlbumInfoExtraJsonType
import app.hear.jsontype.AlbumJsonType
import app.jsonmodel.AppJson
import app.reactnative.wizard.ReactNativeService
import app.reactnative.wizard.SendEventCoroutine
import app.reactnative.wizard.WizardAction
import app.track.SyncPlayListResult
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.track.album.RemotePaidTracksAndAlbumExtra
import com.tencent.weread.ds.sync.SyncKeyException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString

class SyncTracksInAlbumJob(private val albumId: String) {
    suspend fun run(): SyncPlayListResult {
        val context = WizardAction.content
        getLogger2().e("AlbumService", "syncTracksInAlbum: start album=$albumId")
        // Installed as context for the remote call so its state can be read afterwards to build
        // the result on both the success and failure paths.
        val syncTracker = CoroutineBase()
        val data = try {
            withContext(syncTracker) {
                AlbumRemoteService.getTracksInAlbum(
                    albumId, true, 0, 0, 1, false, null
                )
            }
        } catch (e: SyncKeyException) {
            // Only SyncKeyException is handled; any other failure from the remote call propagates
            // to the caller.
            return handleSyncKeyFailure(e, syncTracker, context)
        }
        getLogger2().e("AlbumService", "syncTracksInAlbum: album=$albumId, trackCount=${data.trackList.size}")

        // Every event returned by the upsert is forwarded to React Native in order.
        AlbumDomainService.upsertAlbumByRemoteData(albumId, data, true)
            .forEach(::sendEvent)

        return SyncPlayListResult(syncTracker.getState()?.body?.toString(), true)
    }

    // The original response of a SyncKeyException carries the paid tracks and the album extra.
    private suspend fun handleSyncKeyFailure(
        e: SyncKeyException,
        syncTracker: CoroutineBase,
        context: WizardAction
    ): SyncPlayListResult {
        getLogger2().e("AlbumService", "syncTracksInAlbum: sync failed", e)
        val event = ModelEvent(albumId)
        try {
            // A decoding or saving failure is caught below and only logged, so the method still
            // returns a failed result.
            val resp = AppJson.json.decodeFromString<RemotePaidTracksAndAlbumExtra>(e.originResp)
            val newPaidTracks = resp.paidTracks
            // The event is sent only when paid tracks were present and updatePaidTracks returned
            // true.
            if (
                newPaidTracks != null &&
                AlbumDomainService.updatePaidTracks(albumId, newPaidTracks)
            ) {
                sendEvent(
                    ModelUpdateEvent(
                        type = AlbumJsonType,
                        action = context,
                        localId = event,
                        albumId = albumId,
                        remoteId = event,
                    )
                )
            }
            val albumExtra = resp.albumInfoExtra
            // As with paid tracks, an event follows only when the extra is present and the save
            // returned true.
            if (albumExtra != null && AlbumDomainService.saveNativeProgress(
                    requireDatabase(coroutineContext), null,
                    albumId, albumExtra
                )
            ) {
                sendEvent(
                    ModelUpdateEvent(
                        type = AlbumInfoExtraJsonType,
                        action = context,
                        localId = event,
                        albumId = albumId,
                        remoteId = event,
                    )
                )
            }
        } catch (e: Throwable) {
            getLogger2().e("AlbumService", "syncTracksInAlbum: sync paid tracks failed", e)
        }
        // false marks the sync as incomplete even when paid tracks or the extra were saved.
        return SyncPlayListResult(syncTracker.getState()?.body?.toString(), false)
    }
    private fun sendEvent(event: ModelUpdateEvent) {
        val name = ModelUpdateEvent.Companion
        try {
            // launch returns at once, so this try catches only failures to start the coroutine,
            // not failures inside send.
            ReactNativeService.scope.launch { SendEventCoroutine(event, "NativeModelUpdate").send() }
        } catch (e: Throwable) {
            getLogger2().e("ReactNativeEventBridge", "sendEvent: failed $name $event", e)
        }
    }
}
