/*
 * Answers calls from React Native pages on the native side, turning their requests into HTTPS
 * GETs, local model reads and writes, listen-history and progress queries, and model-update
 * events. One album-info GET is intercepted: the album is synced locally and a normalized
 * reference is returned in place of a network call. Model reads go from an id string, through the
 * type's localizer, to a LocalId, then through a handler that produces JSON. Writes decode the
 * supplied JSON strings and pass them to the user, album or track services. Background work runs
 * on the shared scope, and each RN page's calls are grouped under a job keyed by bundle name and
 * app id.
 */
package app.reactnative.wizard

import app.album.AlbumService
import app.album.AlbumDomainService
import app.getSessionOrNull
import app.getLogger2
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.rn.RnAlbumAndTrackIdReq
import com.tencent.weread.ds.hear.rn.RnAlbumItem
import com.tencent.weread.ds.hear.rn.RnGetAutoPlayInfoResp
import com.tencent.weread.ds.hear.rn.RnGetModelsReq
import com.tencent.weread.ds.hear.rn.RnGetPlayListListenHistoryResp
import com.tencent.weread.ds.hear.rn.RnGetTracksProgressItem
import com.tencent.weread.ds.hear.rn.RnHttpGetReq
import com.tencent.weread.ds.hear.rn.RnHttpGetRespSyncPatch
import com.tencent.weread.ds.hear.rn.RnPlayListReq
import com.tencent.weread.ds.hear.rn.RnSaveModelsReq
import com.tencent.weread.ds.hear.rn.RnTracksReq
import com.tencent.weread.ds.hear.rn.RnUpdateExtra
import com.tencent.weread.ds.hear.track.TrackInfoWithExtra
import com.tencent.weread.ds.hear.track.album.AlbumInfoWithExtra
import com.tencent.weread.ds.hear.track.album.NormalizedAlbumInfo
import util.LogExceptionHandler
import dispatch.Dispatchers2
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import app.jsonmodel.AppJson
import app.jsonmodel.JsonNormalizeFormat
import app.jsonmodel.LocalId
import app.jsonmodel.LongEntityId
import app.jsonmodel.mergeJsonObject
import app.jsonmodel.JsonUtilsKt.parse
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import app.hear.jsontype.AlbumInfoExtraJsonType
import app.hear.jsontype.AlbumInfoJsonType
import app.hear.jsontype.DomainTypes
import app.hear.jsontype.NormalizeDomain
import app.hear.jsontype.JsonType
import app.hear.jsontype.TrackInfoExtraJsonType
import app.hear.jsontype.TrackInfoJsonType
import app.trackprogress.TrackProgressService
import app.datasource.remote.ModelUpdateBridge
import app.datasource.remote.addParam
import app.datasource.remote.rnGet
import app.track.TrackService
import app.user.UserService

private const val TAG = "ReactNativeService"

object ReactNativeService {

    /**
     * IO dispatcher plus the current session's context element (none when first used signed out, as by the
     * logout's RN job clean-up); uncaught failures in launched jobs go to LoggingExceptionHandler rather than
     * crashing the caller.
     */
    @JvmField
    val scope: CoroutineScope = CoroutineScope(
        Dispatchers2.io + CoroutineName("MDSReactNative") + (getSessionOrNull()?.contextElement() ?: EmptyCoroutineContext) + LogExceptionHandler
    )

    /**
     * The job that calls of the RN page named by pageKey run under; created on first use as a
     * child of the session's job, so logging out cancels it too.
     */
    internal fun attachSubmitJob(session: CoroutineScope, pageKey: String): Job =
        GetRnPageJobCoroutine(pageKey, session)

    /** Cancels the calls still running for a closed RN page, keyed by its bundle and app id. */
    fun markRnPageKilled(rnAppId: Int, bundleName: String) {
        // The key joins the bundle name and app id with an underscore, so bundle "home" with app
        // id 3 gives "home_3". The cancellation is launched on the shared scope, so the caller
        // returns without waiting for it.
        scope.launch { MarkRnPageKilledCoroutine("${bundleName}_$rnAppId") }
    }

    /**
     * 解析 http api 返回的原始数据内容
     * @param withSyncPatch 是否合并 RnHttpGetRespSyncPatch 信息
     */
    fun parseResponse(
        body: String, withSyncPatch: Boolean,
    ): JsonObject {
        // The body must parse to a JSON object; jsonObject throws if the top level is an array or
        // a primitive.
        val content = parse(body).jsonObject
        if (!withSyncPatch) {
            return content
        }
        // With the patch, the fields of an encoded RnHttpGetRespSyncPatch(true) are merged into
        // the parsed content, so the result carries the sync marker alongside the response's own
        // fields.
        return mergeJsonObject(
            content, AppJson.json.encodeToJsonElement(RnHttpGetRespSyncPatch(true)).jsonObject
        )
    }

    internal suspend fun executeHttpGet(req: RnHttpGetReq): JsonObject {
        // An empty host falls back to the same default host that the interception check below
        // compares against, so requests with no host can still be intercepted.
        val host = if (req.host.isEmpty()) {
            "service.example"
        } else {
            req.host
        }
        // Interception needs all of these: the default host, a path of exactly "/album/info", and
        // albumId as the only query. If a second query is added next to albumId, the request goes
        // out over HTTPS instead.
        return if (host == "service.example" && req.path == "/album/info" && req.queries.size == 1 && req.queries.containsKey(
                "albumId"
            )
        ) {
            // 专辑信息请求改走本地同步
            getLogger2().d(TAG, "executeHttpGet: intercept use native $req")
            val albumId = req.queries["albumId"] ?: throw DataSourceException(
                10002, "http get album info must have param albumId"
            )
            // The sync is awaited before the response is built. The response is not the album
            // fields but a NormalizedAlbumInfo that wraps albumId twice as JSON primitives.
            AlbumService.syncAlbum(albumId, false)
            val content = AppJson.json.encodeToJsonElement(
                NormalizedAlbumInfo(JsonPrimitive(albumId), JsonPrimitive(albumId))
            ).jsonObject
            // Without selectMode the bare reference object is returned. With it, the reference is
            // expanded by JsonNormalizeFormat using req.standard as the selector, the same step
            // selectMultiObjects performs.
            if (!req.selectMode) {
                return content
            }
            return JsonNormalizeFormat(ModelUpdateBridge, req.standard).decode(content).jsonObject
        } else {
            // Requests that are not intercepted always use HTTPS. The path is set as already
            // encoded, each query is added through addParam, and rnGet then performs the request
            // with the standard, sync and selectMode flags.
            val builder = URLBuilder(URLProtocol.HTTPS, host)
            builder.encodedPath = req.path
            req.queries.forEach { e ->
                builder.addParam(e.key, e.value)
            }
            builder.build().rnGet(req.standard, req.sync, req.selectMode)
        }
    }

    internal suspend fun getAllSubscribedAlbums(): List<RnAlbumItem> {
        // Each pair from the domain service becomes one RnAlbumItem, first element then second,
        // and the order is kept.
        return AlbumDomainService
            .getAllSubscribedAlbums()
            .map { t -> RnAlbumItem(t.first, t.second) }
    }

    internal suspend fun getModels(req: RnGetModelsReq): List<Any?> {
        getLogger2().i(TAG, "getModels: $req")
        // Every branch maps req.ids one to one, so the list keeps the positions of the requested
        // ids, with null wherever an id can't be read or its body isn't found.
        val ans = when (req.type) {
            "user" -> req.ids.map { e ->
                val id = e.content
                // User ids may arrive in decimal form: "12345.0" parses to 12345.0 and truncates
                // to 12345, and "12.9" becomes 12. A non-numeric id logs a warning and leaves null
                // in its slot.
                val longId: Long? = if (id.contains('.')) {
                    id.toDoubleOrNull()?.toLong()
                } else {
                    id.toLongOrNull()
                }
                if (longId == null) {
                    getLogger2().w(TAG, "getModels: parse vid failed, id=$e")
                    return@map null
                }
                return@map UserService.selectJsonObject(longId)
            }

            "albumInfo" -> req.ids.map { e ->
                val id = e.contentOrNull ?: return@map null
                // Both types are looked up by name through TrackInfoJsonType.typeOf. The body is
                // required, but a missing extra still gives a result, with a null extra.
                val bodyType = TrackInfoJsonType.typeOf(AlbumInfoJsonType.name)
                val extraType = TrackInfoJsonType.typeOf(AlbumInfoExtraJsonType.name)
                val body = selectObject(bodyType, id, false) ?: return@map null
                val extra = selectObject(extraType, id, false)
                return@map AlbumInfoWithExtra(
                    albumInfo = body, albumInfoExtra = extra
                )
            }

            "trackInfo" -> req.ids.map { e ->
                val id = e.contentOrNull ?: return@map null
                val bodyType = TrackInfoJsonType.typeOf(TrackInfoJsonType.name)
                val extraType = TrackInfoJsonType.typeOf(TrackInfoExtraJsonType.name)
                // Same rule as albumInfo: no body means null for this id, while a missing extra is
                // allowed.
                val body = selectObject(bodyType, id, false) ?: return@map null
                val extra = selectObject(extraType, id, false)
                return@map TrackInfoWithExtra(
                    trackInfo = body, trackInfoExtra = extra
                )
            }

            else -> throw DataSourceException(
                10008, "getModels not support this type ${req.type}"
            )
        }
        getLogger2().i(TAG, "getModels: ans=$ans")
        return ans
    }

    internal suspend fun getPlayListListenHistory(
        idType: JsonType, id: String,
    ): RnGetPlayListListenHistoryResp? {
        val req = RnPlayListReq(
            playListId = id, playListType = idType
        )
        getLogger2().d(TAG, "getPlayListListenHistory: $req")
        // callRn is given the method name and the encoded request. A null reply returns null, and
        // so does a reply that fails to decode, which is logged first; callers can't tell the two
        // cases apart.
        val resp = OistoryBridge.callRn(
            "getPlayListListenHistory", AppJson.json.encodeToJsonElement(req).jsonObject
        )
        getLogger2().d(TAG, "getPlayListListenHistory: resp=$resp")
        if (resp == null) {
            return null
        }
        return try {
            AppJson.json.decodeFromJsonElement<RnGetPlayListListenHistoryResp?>(resp)
        } catch (t: Throwable) {
            getLogger2().e(TAG, "getPlayListListenHistory: decode failed $resp", t)
            null
        }
    }

    internal suspend fun getTracksListenHistory(
        trackIds: Set<String>,
    ): Map<String, RnGetTracksProgressItem>? {
        val req = RnTracksReq(
            trackIds = trackIds
        )
        getLogger2().d(TAG, "getTracksListenHistory: $req")
        val resp = OistoryBridge.callRn(
            "getTracksListenHistory", AppJson.json.encodeToJsonElement(req).jsonObject
        )
        getLogger2().d(TAG, "getTracksListenHistory: resp=$resp")
        if (resp == null) {
            return null
        }
        return try {
            // The reply is decoded as a map from string keys to progress items; a decode failure
            // is logged and gives null, the same as no reply.
            AppJson.json.decodeFromJsonElement<Map<String, RnGetTracksProgressItem>?>(resp)
        } catch (t: Throwable) {
            getLogger2().e(TAG, "getTracksListenHistory: decode failed $resp", t)
            null
        }
    }

    internal suspend fun executeProgressReq(
        req: RnAlbumAndTrackIdReq,
        method: String,
    ): RnGetAutoPlayInfoResp {
        getLogger2().d(TAG, "getTrackProgressEvent: method=$method req=$req")
        val trackId = req.trackId
        val idType = req.playListType
        // A null or empty trackId selects playlist progress; otherwise track progress. A null
        // idType falls back to the default domain type and then requires albumId; a non-null
        // idType requires playListId. Either missing value throws 10002.
        return if (trackId.isNullOrEmpty()) {
            if (idType == null) {
                TrackProgressService.innerSyncPlayListLastProgress(
                    DomainTypes.defaultType, req.albumId ?: throw DataSourceException(
                        10002,
                        "must input albumId or playlist type",
                    ), method, true
                )
            } else {
                TrackProgressService.innerSyncPlayListLastProgress(
                    idType, req.playListId ?: throw DataSourceException(
                        10002,
                        "must input albumId or playlist id type",
                    ), method, true
                )
            }
        } else {
            if (idType == null) {
                TrackProgressService.innerSyncTrackProgress(
                    DomainTypes.defaultType,
                    req.albumId ?: throw DataSourceException(
                        10002,
                        "must input albumId or playlist type",
                    ),
                    trackId,
                    method,
                    true
                )
            } else {
                TrackProgressService.innerSyncTrackProgress(
                    idType, req.playListId ?: throw DataSourceException(
                        10002,
                        "must input albumId or playlist id type",
                    ),
                    trackId,
                    method,
                    true
                )
            }
        }.run {
            // Any error carried by the sync result is rethrown. Otherwise trackId, progress and
            // hashDeviceId come from the synced progress, not the request, so a playlist-progress
            // query reports whichever track that progress names. The id fields are copied from the
            // request.
            error?.let {
                throw it
            }
            RnGetAutoPlayInfoResp(
                playListId = req.playListId,
                trackId = progress.trackId,
                progress = progress.progress,
                fromCache = fromCache,
                albumId = req.albumId,
                playListType = req.playListType,
                hashDeviceId = progress.hashDeviceId,
            )
        }
    }

    internal suspend fun saveModels(req: RnSaveModelsReq) {
        // Models are decoded and written one at a time. If a decode or a service call throws
        // partway through, the models before it are already written.
        when (req.type) {
            "user" -> {
                // Each user model string must parse to a JSON object, which is handed to
                // replaceJson whole.
                req.models.forEach { b ->
                    UserService.replaceJson(parse(b).jsonObject)
                }
            }

            "albumInfo" -> {
                req.models.forEach { b ->
                    val a = AppJson.json.decodeFromString<AlbumInfoWithExtra>(b)
                    AlbumService.upsertAlbum(a.albumInfo, a.albumInfoExtra)
                }
            }

            "trackInfo" -> {
                req.models.forEach { b ->
                    val a = AppJson.json.decodeFromString<TrackInfoWithExtra>(b)
                    TrackService.upsertTrack(a.trackInfo, a.trackInfoExtra)
                }
            }

            else -> throw DataSourceException(
                10008,
                "saveModels not support this type ${req.type}"
            )
        }
    }

    /**
     * 通过 id 字符串定位模型，再取出其 json 数据
     */
    internal suspend fun selectObject(type: JsonType, id: String, normalize: Boolean): JsonObject? {
        // The localizer maps the external id string to a LocalId. An unknown id returns null
        // before any handler is created.
        val localizer = type.createLocalizer()
        val modelId = localizer.findId(id) ?: return null
        return selectNormalized(type, modelId, normalize)
    }

    /**
     * A null handler gives null rather than an exception; normalize is passed through to
     * createHandler.
     */
    suspend fun selectNormalized(type: JsonType, id: LocalId, normalize: Boolean): JsonObject? =
        type.createHandler(id, normalize)?.parseJson()

    internal suspend fun selectMultiObjects(model: JsonObject, selector: JsonObject): JsonObject {
        // The model is decoded against the selector, and the result must be a JSON object, or
        // jsonObject throws.
        return JsonNormalizeFormat(ModelUpdateBridge, selector).decode(model).jsonObject
    }

    internal suspend fun selectObjects(
        type: JsonType?,
        ids: Set<Long>,
        selector: JsonObject?,
        normalize: Boolean,
    ): Map<String, JsonElement> {
        // An empty id set returns at once, whatever the type or selector.
        if (ids.isEmpty()) {
            return emptyMap()
        }
        // The initial capacity of twice the id count leaves room for every id without resizing.
        val result = HashMap<String, JsonElement>(ids.size * 2)
        // Without a selector, a type is required; a null type logs a warning and gives an empty
        // map.
        if (selector == null) {
            if (type == null) {
                getLogger2().w(TAG, "selectObjects: not support now $type $ids")
                return emptyMap()
            }
            val modelIds: List<LocalId> = ids.map { id -> LongEntityId(id) }
            val handlers: List<NormalizeDomain> = if (modelIds.isEmpty()) {
                emptyList()
            } else {
                // Ids whose handler is null are dropped and don't appear in the map, while a
                // handler whose JSON is null maps to JsonNull. For ids {1, 2}, with no handler for
                // 2 and null JSON for 1, the result is {"1": JsonNull}.
                modelIds.mapNotNull { id -> type.createHandler(id, normalize) }
            }
            for (handler in handlers) {
                val key = handler.id.toString()
                result[key] = handler.parseJson() ?: JsonNull
            }
            return result
        }
        // With a selector, type and normalize are not used: each id is decoded as a bare
        // JsonPrimitive, so key "42" holds the selector's expansion of 42.
        val jsonSelector = JsonNormalizeFormat(ModelUpdateBridge, selector)
        for (id in ids) {
            val key = id.toString()
            result[key] = jsonSelector.decode(JsonPrimitive(id))
        }
        return result
    }

    internal suspend fun updateExtras(list: List<RnUpdateExtra>) {
        if (list.isEmpty()) {
            return
        }
        // Items are grouped by type, so one localizer serves each type. The order across types
        // follows the HashMap, not the input list.
        for ((type, items) in list.groupByTo(HashMap()) { it.type }) {
            val localizer = type.createLocalizer()
            // The sequence is lazy, so each event is built just before it is sent. Items whose
            // normalizeEvent returns null send nothing, and a failure partway through a group
            // leaves the earlier events already sent.
            val events = items.asSequence()
                .map { item ->
                    localizer.normalizeEvent(type.parseId(item.id), item.extra, item.patch)
                }
                .filterNotNull()
            for (e in events) {
                ReactNativeEventBridge.sendEvent(ModelUpdateEvent, e)
            }
        }
    }
}
