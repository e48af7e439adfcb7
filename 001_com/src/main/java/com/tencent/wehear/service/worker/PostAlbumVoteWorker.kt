/*
 * Sends one album vote to the server from a WorkManager coroutine job and stores the response
 * locally. doWork reads the album id and vote status from the input data and calls the vote API on
 * the IO dispatcher. It then records the returned sync key and, when present, the album's like
 * info in a single database transaction. Cancellation is rethrown, while any other error is logged
 * and reported as failure.
 */
package com.tencent.wehear.service.worker

import android.content.Context
import androidx.room.RoomDatabase
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.tencent.wehear.api.AlbumVoteApi
import com.tencent.wehear.api.proto.AlbumVoteBody
import com.tencent.wehear.core.central.log.Logger
import com.tencent.wehear.core.storage.entity.AlbumKeys
import com.tencent.wehear.core.storage.entity.AlbumVoteEntity
import com.tencent.wehear.core.storage.entity.EntityTypeNames
import com.tencent.wehear.core.storage.entity.SelfChooseType
import com.tencent.wehear.core.storage.entity.SyncRecord
import com.tencent.wehear.core.storage.entity.VoteAction
import com.tencent.wehear.api.proto.AlbumVoteRetNet
import com.tencent.wehear.di.DiScopes
import app.activity.LogTagOwner
import com.tencent.wehear.data.DiQualifiers
import com.tencent.wehear.data.storage.repository.LikeRepository
import com.tencent.wehear.data.storage.repository.SyncRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class PostAlbumVoteWorker(context: Context, params: WorkerParameters): CoroutineWorker(context,
    params), KoinComponent, LogTagOwner {
    /**
     * The dependencies are resolved lazily from the Koin scope on first access, so lookup happens
     * inside doWork rather than at construction.
     */
    private val api by DiScopes.koinScope().inject<AlbumVoteApi>()
    private val database by DiScopes.koinScope().inject<RoomDatabase>(DiQualifiers.databaseQualifier())
    private val likeRepository by DiScopes.koinScope().inject<LikeRepository>()
    private val syncRepository by DiScopes.koinScope().inject<SyncRepository>()

    override suspend fun doWork(): Result {
        // A missing albumId fails the job at once, before any network call.
        val id = inputData.getString("albumId") ?: return Result.failure()
        // When no status was supplied, the vote is sent with SILENCE's value.
        val status = inputData.getInt("key_vote_status", SelfChooseType.SILENCE.value)
        return try {
            withContext(Dispatchers.IO) {
                val result = api.vote(AlbumVoteBody(id, "", status, VoteAction.VOTE.value))
                // The sync record and the like info are written in one transaction, so neither is
                // committed without the other.
                database.runInTransaction {
                    syncRepository.insert(
                        SyncRecord(
                            EntityTypeNames.nameOf(AlbumVoteRetNet::class.java.simpleName),
                            result.synckey
                        )
                    ).also {
                        // If the response has no like info, only the sync key is stored.
                        result.likeInfo?.let {
                            likeRepository.saveAlbumVote(
                                AlbumVoteEntity(
                                    AlbumKeys.of(id),
                                    it.likeRate,
                                    SelfChooseType.fromValue(it.selfChoose)
                                )
                            )
                        }
                    }
                }
            }
            Result.success()
        } catch (e: CancellationException) {
            // Rethrown so WorkManager sees the cancellation, instead of it being logged and turned
            // into a failure below.
            throw e
        } catch (t: Throwable) {
            Logger.get().e(TAG, "album vote (albumId = $id, voteStatus = $status) failed:", t)
            // Errors end in failure rather than retry, so WorkManager does not rerun this request
            // after an error.
            Result.failure()
        }
    }
}
