/*
 * Posts a like for one track through the login scope's TrackApiService. When the server reports a
 * positive total, it stores the like state and count as a TrackExtra in the per-login database.
 * The track id, like flag and start time come from the worker's input data; the last two default
 * to 1 and 0. Every error other than cancellation ends in failure, with no retry.
 */
package com.tencent.wehear.service.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.tencent.wehear.api.TrackApiService
import com.tencent.wehear.api.proto.TrackLikeBody
import com.tencent.wehear.api.proto.TrackLikeRet
import org.koin.core.context.GlobalContext
import app.activity.LogTagOwner
import app.central.AccountManager
import app.central.AppLoggers
import com.tencent.wehear.core.helper.ExtraStorage
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.core.storage.entity.TrackExtra
import app.di.ServiceKeys
import com.tencent.wehear.storage.PersonalDataBase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class PostTrackWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent, LogTagOwner {

    override suspend fun doWork(): Result {
        return likeTrack()
    }

    suspend fun likeTrack(): Result {
        val accountProvider = GlobalContext.get().get<AccountManager>()
        // Without a logged-in scope there is no API or database to use, so the job fails before
        // reading any input.
        val userScope = accountProvider.loginScope() ?:
        return Result.failure() // no worker userscope context

        val trackApi: TrackApiService = userScope.get()

        val trackId = inputData.getString("track_id") ?: ""
        val like = inputData.getInt("like", 1)
        val msBegin = inputData.getLong("ms_begin", 0L)
        val body = TrackLikeBody(trackId, like, msBegin)

        return try {
            withContext(Dispatchers.IO) {
                val ret: TrackLikeRet = trackApi.like(body)

                // A total of zero or less is treated as failure, and nothing is written locally.
                if (ret.totalLikeCount > 0) {
                    val database: PersonalDataBase = userScope.get(ServiceKeys.loginScopeRoomDatabase)
                    val extra = TrackExtra().apply {
                        id = TrackEntity.toId(body.trackId)
                        isLike = true
                        likeCount = ret.totalLikeCount
                    }

                    ExtraStorage.save(database, extra)
                    Result.success()
                } else {
                    Result.failure()
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the general catch below does not turn a WorkManager stop
            // into a logged failure.
            throw e
        } catch (t: Throwable) {
            AppLoggers.logger().e(TAG, "track like (trackId = ${body.trackId}) failed:", t)
            Result.failure()
        }
    }

}
