/*
 * Drains the queue of offline requests stored in the local database. executeChatReadReq loads
 * every stored chat-read request on the session dispatcher and groups them by target, so that one
 * markChatRead call covers each group. It then passes each outcome to updateReqState, which
 * deletes, re-stamps or drops that group's rows in one transaction. execute runs that step and
 * then four other offline actions in a fixed order, returning true only if all of them succeed.
 */
package app.like.track

import app.chat.markChatRead
import app.getCurrentSession
import app.db.adapter.requireHearDatabase
import app.isAccountValid
import app.logger
import app.util.PlatformUtils
import com.tencent.weread.ds.hear.offline.OfflineRequestIgnoreException
import com.tencent.weread.ds.remote.BooleanResponse
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext
import kotlin.math.max

object OfflineService {

    private const val TAG = "OfflineService"

    suspend fun executeChatReadReq(): Boolean {
        logger().e(TAG, "executeChatReadReq: start")
        val hearDb = requireHearDatabase(coroutineContext)
        val reqs =
            withContext(getCurrentSession().dispatcher) {
                hearDb.offlineReqQueries.selectAllReq().executeAsList()
            }
        logger().e(TAG, "executeChatReadReq: chat read req count ${reqs.size}")
        // An empty queue counts as success and no remote call is made.
        if (reqs.isEmpty()) {
            return true
        }
        // Requests of the same target are merged so that one remote call covers all their chats
        val mergeChatReqMap = HashMap<Long, Pair<ReqBunch, HashSet<Long>>>()
        for (req in reqs) {
            // Rows without a chat id are skipped, and nothing below updates or deletes them.
            val chatId = req.chatId ?: continue
            val pair = mergeChatReqMap.getOrPut(req.targetVid) { Pair(ReqBunch(), HashSet()) }
            pair.first.reqIds.add(req.id)
            // A bunch keeps the highest error count among its rows, so the retry limit in
            // updateReqState is judged by the row that has failed most. For example, rows with
            // counts 2 and 4 give a tryCount of 4.
            pair.first.tryCount = max(pair.first.tryCount, req.errorCount)
            pair.second.add(chatId)
        }
        var res = true
        for ((targetVid, pair) in mergeChatReqMap.entries) {
            logger().e(TAG, "executeChatReadReq: ready to send req ${pair.first}")
            var exception: Throwable? = null
            val response =
                try {
                    markChatRead(pair.second, targetVid)
                } catch (e: Throwable) {
                    exception = e
                    logger().error(TAG, "executeChatReadReq: failed", e)
                    BooleanResponse(false)
                }
            // One failed target makes the overall result false, but later targets are still
            // processed.
            res = res && response.success
            updateReqState(response.success, pair.first, exception)
        }
        logger().e(TAG, "executeChatReadReq: over res=$res")
        return res
    }

    suspend fun execute(): Boolean {
        logger().e(TAG, "execute: start")
        var res = executeChatReadReq()
        // Infix and does not short-circuit, so every action runs even after an earlier one has
        // returned false.
        res = res and ReviewDataSource().execute()
        res = res and CommentAction().execute()
        res = res and TrackLikeCodec().execute()
        res = res and AlbumSubscribeAction().execute()
        logger().e(TAG, "execute: end $res")
        return res
    }

    suspend fun updateReqState(
        success: Boolean,
        req: ReqBunch,
        exception: Throwable?,
    ) {
        if (success) {
            logger().e(TAG, "updateReqState: success for req $req")
            val hearDb = requireHearDatabase(coroutineContext)
            withContext(getCurrentSession().dispatcher) {
                hearDb.transaction {
                    hearDb.offlineReqQueries.deleteByIds(req.reqIds)
                }
            }
        } else {
            val ignore = exception is OfflineRequestIgnoreException
            // With a valid account, retries are effectively unlimited; otherwise a bunch is
            // dropped once it reaches its fifth failure.
            val maxRetry = if (isAccountValid()) Int.MAX_VALUE else 5
            logger().e(TAG, "updateReqState: failed for req $req $ignore $maxRetry")

            val hearDb = requireHearDatabase(coroutineContext)
            withContext(getCurrentSession().dispatcher) {
                hearDb.transaction {
                    // Ignorable failures only refresh the time and never count toward the limit.
                    // With maxRetry 5, a tryCount of 3 gives 4 < 5, so the rows are kept through
                    // updateLinkByIds; a tryCount of 4 gives 5, which is not below 5, so the rows
                    // are deleted.
                    if (ignore) {
                        hearDb.offlineReqQueries.updateLastTimeByIds(PlatformUtils.currentTimeSeconds(), req.reqIds)
                    } else if (req.tryCount + 1 < maxRetry) {
                        hearDb.offlineReqQueries.updateLinkByIds(PlatformUtils.currentTimeSeconds(), req.reqIds)
                    } else {
                        hearDb.offlineReqQueries.deleteByIds(req.reqIds)
                    }
                }
            }
        }
    }
}
