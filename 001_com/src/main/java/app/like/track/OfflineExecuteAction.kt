/*
 * Replays the queued offline like requests of one request type against the remote side. execute
 * loads the queued rows for type and groups them by their link value, which is used as the local
 * id. Each local id then either goes through executePerReq, or, when no LikeSyncStore is given and
 * BunchLikeStore reports ready, is sent in batches of 100 through BunchLikeRequestBuilder and
 * BunchLikeFlow. Each group's outcome is written back with OfflineService.updateReqState.
 * Subclasses supply the type, the lookups by local and remote id, and whether batches must follow
 * ascending local-id order.
 */
package app.like.track

import app.db.adapter.HearDbUtils
import app.logger2
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

abstract class OfflineExecuteAction(
    private val actionName: String?,
    private val store: LikeSyncStore?,
    private val likes: BunchLikeStore
) {
    internal val bunchLikeStore: BunchLikeStore get() = likes

    /**
     * Outcome of the latest batched run. It is reset to true when that run starts, cleared by any
     * failed batch, and read by execute after the run returns.
     */
    private var bunchSuccess = true

    abstract fun getRemoteId(data: Any?): String?

    abstract suspend fun findByLocalId(localId: Long): Any?

    abstract suspend fun fetchRemoteLike(remoteId: String): Any?

    abstract fun needsOrderedBunch(): Boolean

    abstract val type: Int

    /**
     * 执行离线队列
     * @return 是否执行完所有请求
     */
    suspend fun execute(): Boolean {
        logger2.info(TAG, "execute: $actionName start $type")
        // 一个localId可能发过多个，一起聚合
        val offlineRequests =
            HearDbUtils.requireHearDatabase(coroutineContext).offlineReqQueries.selectByType(type).executeAsList()
        var success = true

        logger2.info(TAG, "execute: $actionName offline req count=${offlineRequests.size}, type=$type")
        // Having no queued rows counts as having executed everything.
        if (offlineRequests.isEmpty()) return true

        val localIdReqMap = HashMap<Long, OfflineRequestGroup>()
        offlineRequests.forEach {
            // Each group later gets a single state update that covers all of its rows.
            localIdReqMap.getOrPut(it.link) { OfflineRequestGroup() }.add(it)
        }

        localIdReqMap.entries.let {
            if (needsOrderedBunch()) {
                // Sorts by ascending local id, so keys 7, 3, 5 are sent as 3, 5, 7; otherwise the
                // HashMap's own iteration order is used.
                it.sortedWith { t, t1 ->
                    compareValues(t.key, t1.key)
                }
            } else {
                it
            }
        }.also { entries ->
            if (store != null || !likes.isReady()) {
                entries.forEach { (localId, value) ->
                    kotlin.runCatching {
                        executePerReq(localId)
                        OfflineService.updateReqState(true, value, null)
                    }.onFailure {
                        logger2.error(TAG, "execute: $actionName failed $localId", it)
                        OfflineService.updateReqState(false, value, it)
                        success = false
                    }
                }
            } else {
                executeBunchLikeReq(entries, localIdReqMap)
                if (!bunchSuccess) success = false
            }
        }

        logger2.info(TAG, "execute: $actionName over, res=$success")
        return success
    }

    private suspend fun executeBunchLikeReq(
        entries: Collection<Map.Entry<Long, OfflineRequestGroup>>,
        groupReq: Map<Long, OfflineRequestGroup>
    ) {
        logger2.info(TAG, "executeBunchLikeReq: type=$type size=${entries.size}")
        bunchSuccess = true

        // Batch counter used only in the log line, starting at 1.
        var index = 1
        entries.asSequence()
            .map { it.key }
            .chunked(100)
            .map(BunchLikeRequestBuilder(this))
            .asFlow()
            .needPin()
            .collect { res ->
                logger2.info(
                    TAG,
                    buildString {
                        append("executeBunchLikeReq: type=")
                        append(type)
                        append(" index=")
                        append(index++)
                        append(", success=")
                        append(res.map { v -> v.second == null }.joinToString())
                    }
                )
                res.forEach {
                    // The second value is the batch's error: none means success for every localId in
                    // that batch, and the same state goes to each id's whole request group.
                    val isSuccess = it.second == null
                    if (!isSuccess) bunchSuccess = false
                    it.first.forEach { localId ->
                        groupReq[localId]?.let { reqs ->
                            OfflineService.updateReqState(isSuccess, reqs, it.second)
                        }
                    }
                }
            }
    }

    suspend fun executeLikeAction(localId: Long, remoteId: String?, data: Any?) {
        logger2.info(TAG, "executeLikeAction: ready to like localId=$localId remoteId=$remoteId, type=$type")
        // Without a remote id, nothing is sent and the local state is not touched.
        if (remoteId == null) return
        val like = likes.queryLikeState(data)
        if (like == null) {
            logger2.info(TAG, "executeLikeAction: like not changed, ignored $localId, type=$type")
            return
        }
        // isRemoteLike returns null when no remote record is fetched. A null never equals a
        // non-null like, so the request is still sent in that case.
        if (like == isRemoteLike(remoteId)) {
            logger2.info(TAG, "executeLikeAction: like state is the same, ignored localId=$localId remoteId=$remoteId, type=$type")
            // The remote side already matches, so only the local state is brought in line, with no
            // request built.
            likes.updateLikeState(localId, like)
            return
        }
        val request = likes.buildRequest(localId, like, data)
        request.offlineUpdate(remoteId)
    }

    /**
     * 获取远程like的状态
     */
    suspend fun isRemoteLike(remoteId: String): Boolean? {
        // A null result means fetchRemoteLike returned nothing, which is not the same as the
        // record being unliked.
        val data = fetchRemoteLike(remoteId) ?: return null
        return likes.hasRemoteId(data)
    }

    /**
     * 执行单个请求
     */
    suspend fun executePerReq(localId: Long) {
        logger2.info(TAG, "executePerReq: ready to execute req for $localId, type=$type")
        val data = findByLocalId(localId)
        if (data == null) {
            logger2.info(TAG, "executePerReq: no such data in db $localId, type=$type")
            return
        }

        // Without a LikeSyncStore, the record is used as loaded and is not refreshed first.
        if (store == null) {
            executeLikeAction(localId, getRemoteId(data), data)
            return
        }

        val refreshedData = store.process(data)
        if (refreshedData == null) {
            logger2.info(TAG, "executePerReq: resend get null $localId, type=$type")
            return
        }

        // Pending records are left alone, and the caller still marks their group as successful.
        if (store.isPending(refreshedData)) {
            logger2.info(TAG, "executePerReq: already deleted, nothing todo $localId, type=$type")
        } else {
            val remoteId = getRemoteId(refreshedData)
            // Unsynced records replay the like change. Synced ones go through
            // store.observeLike(localId) with the remote id, which may be null here.
            if (!store.isSynced(refreshedData)) {
                executeLikeAction(localId, remoteId, refreshedData)
            } else {
                logger2.info(TAG, "executeDeleteAction: ready to delete localId=$localId remoteId=$remoteId, type=$type")
                store.observeLike(localId).offlineUpdate(remoteId)
            }
        }
    }

    /**
     * Wraps the flow of per-batch request flows in BunchLikeFlow, together with this action.
     */
    private fun Flow<Flow<Triple<Long, Any?, Boolean>>>.needPin() = BunchLikeFlow(this, this@OfflineExecuteAction)

    companion object {
        private const val TAG = "OfflineExecuteAction"
    }
}
