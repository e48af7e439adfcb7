/*
 * Reads and writes a track list's local data. It decodes the stored JSON for a list into its
 * items, its info and its item count, and joins each item with album and track data to build view
 * providers. It also saves paid track ids and publishes them through a state flow. The upsert path
 * takes one remote list response and stores users, the list itself, tracks with extras, the list
 * extra and paid tracks, in that order. It then returns update events only for the models that
 * actually changed.
 */
package hear.tracklist

import app.reactnative.wizard.WizardAction
import app.album.AlbumDomainService
import app.collections.ModelEvent
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.track.list.SingleTrackListResp
import com.tencent.weread.ds.hear.track.list.TrackItem
import com.tencent.weread.ds.hear.track.list.TrackItems
import com.tencent.weread.ds.hear.track.list.TrackListInfo
import app.datasource.requireDatabase
import app.jsonmodel.AppJson
import app.jsonmodel.StringLocalId
import app.hear.jsontype.TrackInfoExtraJsonType
import app.hear.jsontype.TrackListType
import app.hear.jsontype.trackInfoType
import app.hear.jsontype.trackListExtraJsonType
import app.hear.jsontype.userType
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import app.leveldb.TableKey
import app.getLogger
import app.leveldb.getLong
import app.recorder.putSet
import app.track.TrackData
import app.track.TrackDomainService
import app.track.TrackVoProvider
import app.trackprogress.TrackProgressService
import app.user.UserDomainService
import kotlin.coroutines.coroutineContext

object TrackListDomainService {
    suspend fun getTrackItemsInList(trackListId: String): List<TrackItem>? {
        // Returns null when no JSON is stored for the id; otherwise the whole stored object is
        // decoded as TrackItems, and the item count is logged.
        return TrackListType.loadJson(trackListId)?.let { AppJson.json.decodeFromJsonElement<TrackItems>(it) }
                ?.trackItems?.also {
                    getLogger().e("TrackListDomainService", "getTrackItemsInList: $trackListId ${it.size}")
                }
    }

    // Last saved pair of track list id and its paid track ids
    val paidTracksState = MutableStateFlow<Pair<String, Set<String>>?>(null)


    suspend fun selectTrackListInfo(trackListId: String): Pair<TrackListInfo, Int>? {
        val trackListTrack =
            TrackListType.loadJson(trackListId) ?: return null
        val trackListInfo =  AppJson.json.decodeFromJsonElement<TrackListInfo>(trackListTrack)
        // The count comes from the raw "trackItems" array, not from the decoded info; a missing or
        // non-array field gives 0, so three stored items yield (info, 3).
        val count = (trackListTrack["trackItems"] as? JsonArray)?.size ?: 0
        return trackListInfo to count
    }

    /**
     * Items keep their stored order, but an item whose track lookup returns null is dropped, so
     * the result can be shorter than the stored list.
     */
    suspend fun selectTracksInList(trackListId: String): List<TrackVoProvider>? = getTrackItemsInList(trackListId)?.asFlow()?.map { trackItem ->
        val albumInfo = trackItem.albumId?.let { AlbumDomainService.selectAlbumInfoTO(it) }
        val trackInfos = TrackDomainService.selectTrackAndExtraById(trackItem.trackId)
        trackInfos?.run { TrackData(track, extra, albumInfo, trackItem.description, trackInfos.selected) }
    }?.filterNotNull()?.toList()

    /**
     * Reads the long stored under the list's version key and returns 0 when nothing is stored.
     */
    suspend fun getTrackListCount(trackListId: String): Long = coroutineContext.requireDatabase()
        .getLong(TrackListType.versionKey(trackListId), 0L)

    suspend fun savePaidTracks(trackListId: String, paidTracks: Set<String>) {
        // The set is written before the state flow changes, so a collector reacting to the new
        // value finds it already stored.
        coroutineContext.requireDatabase().putSet(TableKey(TrackListType, "paidTracks", trackListId), paidTracks)
        paidTracksState.value = trackListId to paidTracks
    }

    suspend fun upsertTrackListByRemoteData(
        trackListId: String,
        trackListInfoRespWithTracks: SingleTrackListResp
    ): List<ModelUpdateEvent> {
        val content = WizardAction.content
        val userInfos = UserDomainService.upsert(trackListInfoRespWithTracks.users)
        // Null results from the user upsert are skipped, and the set collapses duplicate ids.
        val userIds = userInfos.asSequence().filterNotNull().map { it.toString() }.toSet()
        val trackListUpdated: Boolean =
            TrackListType.createLocalizer().upsertLocal(StringLocalId(trackListId), trackListInfoRespWithTracks.trackList)
        val trackModels = hashSetOf<String>()
        val trackExtraModels = hashSetOf<String>()
        // Every returned track id counts as a changed track model; only the ids flagged with
        // updateExtra also count as changed extra models.
        TrackDomainService.upsertTrackInfosWithExtras(trackListInfoRespWithTracks.tracks)
            .forEach { (trackId, updateExtra) ->
                trackModels += trackId
                if (updateExtra) {
                    trackExtraModels += trackId
                }
            }
        val extraUpdated = upsertTrackListExtra(trackListId, trackListInfoRespWithTracks.trackListExtra)
        // Paid tracks are saved only when the response carries them; null leaves the earlier
        // stored set and flow value untouched.
        trackListInfoRespWithTracks.paidTracks?.let {
            savePaidTracks(trackListId, it)
        }
        val trackListIds = ModelEvent(trackListId)
        // At most one event is added per model type, and only when something changed. For example,
        // an unchanged list with two upserted tracks yields a single trackInfoType event holding
        // both ids.
        return ArrayList<ModelUpdateEvent>(4).apply {
            if (trackListUpdated) {
                add(ModelUpdateEvent(TrackListType, content, trackListIds, remoteId = trackListIds))
            }
            if (extraUpdated) {
                add(ModelUpdateEvent(trackListExtraJsonType, content, trackListIds, remoteId = trackListIds))
            }
            if (trackModels.isNotEmpty()) {
                add(ModelUpdateEvent(trackInfoType, content, trackModels, remoteId = trackModels))
            }
            if (trackExtraModels.isNotEmpty()) {
                add(ModelUpdateEvent(TrackInfoExtraJsonType, content, trackExtraModels, remoteId = trackExtraModels))
            }
            if (userIds.isNotEmpty()) {
                add(ModelUpdateEvent(userType, content, userIds, remoteId = userIds))
            }
        }
    }

    suspend fun upsertTrackListExtra(trackListId:String, extra: JsonObject):Boolean{
        val updated = trackListExtraJsonType.createLocalizer().upsertLocal(StringLocalId(trackListId), extra)
        // The progress event is sent only when the stored extra actually changed, so upserting an
        // identical extra sends nothing.
        if(updated) {
            TrackProgressService.sendTrackProgressEventByTrackList(trackListId, extra)
        }
        return updated
    }
}
