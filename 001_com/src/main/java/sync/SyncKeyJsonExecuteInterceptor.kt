/*
 * Checks sync responses: when a GET request carries a synckey query value, the response's sync key
 * is compared with it. A strictly newer key is stored with the raw body and the matching updater's
 * writes in one database batch. Both request and handleResponse rely on parseSyncKey to spot sync
 * requests, and stale, unchanged or clear-flagged results surface as SyncKeyException.
 */
package sync

import io.ktor.http.HttpMethod
import app.buildPathWithQuery
import app.datasource.remote.DefaultRequestSender
import app.datasource.requireDatabase
import app.datasource4.DataSourceContext
import app.getLogger2
import app.jsonmodel.AppJson
import app.leveldb.TableKey
import app.leveldb.getLong
import app.leveldb.putLong
import com.tencent.weread.ds.sync.SyncKey
import com.tencent.weread.ds.sync.SyncKeyException
import io.ktor.util.reflect.TypeInfo
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import io.ktor.client.request.HttpRequest
import io.ktor.client.statement.HttpResponseContainer
import kotlin.coroutines.coroutineContext

/**
 * 这个类用于拦截 sync 请求，主要是解析 sync 请求
 * 比如是否是 sync 请求，从response解析synckey
 *  - response 的 sync key 不能比 req 的旧
 *  - 把新的 sync key 和 response 写入数据库，并交给对应的 updater 处理
 */
internal class SyncKeyJsonExecuteInterceptor : DefaultRequestSender() {

    /**
     * it does not switch dispatcher
     */
    override suspend fun request(
        json: AppJson,
        request: HttpRequest,
        typeInfo: TypeInfo,
        body: String
    ): Any? {
        return try {
            json.decodeFromString(body, typeInfo.type, typeInfo.kotlinType)
        } catch (e: SerializationException) {
            // Without a request sync key the decode error is rethrown unchanged.
            val requestSyncKey = parseSyncKey(request) ?: throw e
            try {
                // A body holding just a sync key becomes a SyncKeyException; other failures here
                // are swallowed so that the original error is thrown instead.
                val synckey = json.decodeFromString(body, SyncKey::class, null) as SyncKey
                if (synckey.value != requestSyncKey) {
                    getLogger2().w("SyncKeyJsonExecuteInterceptor", "handleError: sync key diff but parse failed $requestSyncKey $body")
                } else {
                    getLogger2().i("SyncKeyJsonExecuteInterceptor", "handleError: only sync key get $synckey")
                }
                throw SyncKeyException(synckey, body)
            } catch (err: Throwable) {
                if (err is SyncKeyException) throw err
            }
            throw e
        }
    }

    override suspend fun handleResponse(request: HttpRequest, body: String, response: HttpResponseContainer) {
        /**
         * 从req的query中获取synckey的值
         */
        val requestSyncKeyValue = parseSyncKey(request) ?: return
        val r = response.response
        // A SyncKeyValue is used as is, a JSON object is decoded as SyncKey, and anything else
        // leaves nothing stored.
        val syncKey = when (r) {
            is SyncKeyValue -> r
            is JsonObject -> {
                AppJson.defaultJson.decodeFromJsonElement<SyncKey>(r)
            }
            else -> {
                getLogger2().w("SyncKeyJsonExecuteInterceptor", "handleResp: request has sync key but response haven't, maybe something wrong")
                return
            }
        }
        // Request 120 with response 100 is rejected as stale.
        if (syncKey.value < requestSyncKeyValue) {
            getLogger2().w("SyncKeyJsonExecuteInterceptor", "handleResp: get response with old sync key $r")
            throw SyncKeyException(syncKey, body)
        }
        val requestPath = buildPathWithQuery(UrlQueryParams(request.url))
        /** check sync key update action change */
        val config = DataSourceContext.getConfig()
        val updater = config.scheduler.updateSyncKey(requestPath, syncKey)
        getLogger2().d("SyncKeyService", "updateSyncKeyWithResponse: $requestPath $updater ${syncKey::class.simpleName} ${body.take(100)}")
        val oldSyncKey = syncKey.value
        // oldSyncKey holds the response's key, so only strictly newer keys are stored: request 100
        // with response 100 throws, while 101 continues.
        if (oldSyncKey == requestSyncKeyValue) {
            getLogger2().w("SyncKeyService", "updateSyncKeyWithResponse: sync key equals and no action $oldSyncKey")
            throw SyncKeyException(syncKey, body)
        }
        val store = coroutineContext.requireDatabase()
        val key = TableKey(requestPath)
        // Null without an updater; otherwise true only while the stored key still equals the
        // request's key, so updates are skipped once another response has moved it on.
        val fromNetwork = updater?.let {
            store.getLong(key, 0L) == requestSyncKeyValue
        }
        // Key, raw body and updater writes share one batch and commit together.
        val batch = store.createWriteBatch()
        batch.putLong(key, oldSyncKey)
        batch.writeBatch.put("self#cgiResp#$requestPath#$oldSyncKey".toByteArray(), body.toByteArray())
        if (fromNetwork == true) {
            (updater as SyncKeyUpdater).applyUpdate(store, batch)
        }
        batch.commit()
        // Raised only after committing; the feature installer drops this header when the stored
        // key is nonzero.
        if (request.headers["hear-clear-sync-data"] != null) {
            getLogger2().i("SyncKeyJsonExecuteInterceptor", "handleResp: with clear header")
            throw SyncKeyException(syncKey, body, true)
        }
    }

    /**
     * Null for non-GET requests and for a missing or non-numeric synckey.
     */
    fun parseSyncKey(request: HttpRequest): Long? {
        return if (request.method != HttpMethod.Get) {
            null
        } else {
            request.url.parameters["synckey"]?.toLongOrNull()
        }
    }
}
