/*
 * Sends a batch of album subscribe and unsubscribe ids to the subscribe API, then updates the
 * local subscribe table to match. The ids arrive in the worker's input data as two string arrays.
 * The request runs on the IO dispatcher. After a successful response, added ids go through
 * updateStatus and cancelled ids are deleted, each converted by AlbumEntity.toId first. Rejected
 * requests and errors that are not retried also run the updateStatus step for added ids, so only a
 * retry leaves the table untouched.
 */
package com.tencent.wehear.service.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.tencent.wehear.api.SubscribeUpdateReqBody
import com.tencent.wehear.api.SubscribeApi
import app.activity.LogTagOwner
import com.tencent.wehear.core.api.entity.BooleanResult
import app.central.AppLoggers
import com.tencent.wehear.core.helper.WeHearHttpException
import com.tencent.wehear.core.storage.entity.AlbumEntity
import app.storage.dao.SubscribeDao
import app.cache.koinScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class PostSubscribeWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent, LogTagOwner  {

    /**
     * Both dependencies are resolved lazily from koinScope() the first time doWork touches them.
     */
    private val subscribeApi: SubscribeApi by koinScope().inject()
    private val subscribeDao: SubscribeDao by koinScope().inject()

    override suspend fun doWork(): Result {
        val addAlbumIds = inputData.getStringArray("addAlbumIds") ?: emptyArray()
        val cancelAlbumIds = inputData.getStringArray("cancelAlbumIds") ?: emptyArray()

        // With nothing to send, the job fails at once instead of making an empty request; a
        // missing array counts as empty here.
        if (addAlbumIds.isEmpty() && cancelAlbumIds.isEmpty()) {
            return Result.failure()
        }

        val bodyAddedAlbumIds = addAlbumIds.toList()
        val bodyCancelAlbumIds = cancelAlbumIds.toList()
        return try {
            val body = SubscribeUpdateReqBody.create(bodyAddedAlbumIds, bodyCancelAlbumIds)
            val netRet: BooleanResult = withContext(Dispatchers.IO) {
                subscribeApi.update(body)
            }
            AppLoggers.logger().i(TAG, "after network:${netRet.isSuccess})")
            return if (netRet.isSuccess) {
                if (bodyAddedAlbumIds.isNotEmpty()) {
                    // The same updateStatus call with 0 and 1 appears in the rejection and
                    // final-failure branches, so added ids get it whenever the job ends without a
                    // retry.
                    subscribeDao.updateStatus(
                        bodyAddedAlbumIds.map { AlbumEntity.toId(it) },
                        0,
                        1
                    )
                    AppLoggers.logger().i(TAG, "after clear DB offline:$bodyAddedAlbumIds")
                }

                if (bodyCancelAlbumIds.isNotEmpty()) {
                    subscribeDao.deleteByIds(bodyCancelAlbumIds.map { AlbumEntity.toId(it) })
                    AppLoggers.logger().i(TAG, "after delete from DB:$bodyCancelAlbumIds")
                }
                Result.success()
            } else {
                if (bodyAddedAlbumIds.isNotEmpty()) {
                    subscribeDao.updateStatus(
                        bodyAddedAlbumIds.map { AlbumEntity.toId(it) },
                        0,
                        1
                    )
                }
                Result.failure()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so WorkManager can stop the coroutine; the Throwable branch
            // below would otherwise turn a stop into a retry or failure.
            throw e
        } catch (t: Throwable) {
            // Retry unless the server rejected the request or the attempts are used up
            return if ((t !is WeHearHttpException || t.errorCode == -2653) && runAttemptCount < 3) {
                // runAttemptCount starts at 0, so a non-HTTP error, or an HTTP error with code
                // -2653, is retried on attempts 0, 1 and 2; on the fourth run it falls through to
                // the else branch.
                Result.retry()
            } else {
                if (bodyAddedAlbumIds.isNotEmpty()) {
                    subscribeDao.updateStatus(
                        bodyAddedAlbumIds.map { AlbumEntity.toId(it) },
                        0,
                        1
                    )
                }
                Result.failure()
            }
        }
    }
}
