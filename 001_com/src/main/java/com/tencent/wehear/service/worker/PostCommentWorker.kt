/*
 * Runs one comment operation against the server as a background WorkManager job: adding, liking or
 * deleting a comment, chosen from the job's input data. Each operation gets the current account
 * scope through Koin and fails the job at once if there is none. It then calls CommentApi on the
 * IO dispatcher; for add and like, it writes the server's answer back to the local CommentStore
 * inside a Room transaction. Any thrown error is logged and turned into a failure result, and no
 * path returns a retry.
 */
package com.tencent.wehear.service.worker

import android.content.Context
import androidx.room.RoomDatabase
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.tencent.wehear.api.CommentApi
import com.tencent.wehear.api.proto.CommentDelBody
import com.tencent.wehear.api.proto.CommentInfoNet
import com.tencent.wehear.api.proto.CommentLikeBody
import app.observer.KoinHolder
import app.activity.LogTagOwner
import app.central.AccountManager
import app.central.AppLoggers.Logger
import com.tencent.wehear.core.storage.entity.CommentType
import app.di.ServiceKeys
import com.tencent.wehear.module.data.store.CommentStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class PostCommentWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent,
    LogTagOwner {
    // The input flags decide which comment operation this job runs.
    override suspend fun doWork(): Result {
        // "comment_add" defaults to true, so a like or delete job must set it to false explicitly.
        val isAdd = inputData.getBoolean("comment_add", true)
        // Like mode is chosen whenever "comment_like" holds any int other than -1, including 0,
        // which lets a job unlike a comment.
        val isLike = inputData.getInt("comment_like", -1) != -1
        // Add is tested first, so a job with "comment_add" true runs add even if it also carries a
        // like value.
        return when {
            isAdd -> add()
            isLike -> like()
            else -> del()
        }
    }

    suspend fun add(): Result {
        val centralStore = KoinHolder.get().koin.get<AccountManager>()
            .currentScope() ?: return Result.failure()
        val centralDB = centralStore.get<RoomDatabase>(ServiceKeys.centralDatabase(), null)
        val commentStore = centralStore.get<CommentStore>()
        val commentApi = centralStore.get<CommentApi>()

        // This is the id the comment currently has in local storage; after the call it is replaced
        // by the id the server returns.
        val serverCommentId = inputData.getString("comment_id") ?: ""
        val comment = CommentInfoNet().apply {
            refTrackId = inputData.getString("track_id") ?: ""
            type = inputData.getInt("type", CommentType.Comment.value)
            refCommentId = inputData.getString("ref_comment_id") ?: ""
            pos_begin = inputData.getLong("pos_begin", 0)
            ms_begin = inputData.getLong("ms_begin", 0)
            progress = inputData.getInt("progress", 0)
            content = inputData.getString("content") ?: ""
            vid = inputData.getLong("vid", 0)
            clientAddTime = inputData.getLong("client_time", 0)
            // In add mode the same "comment_like" key is read as a boolean and stored as 1 or 0.
            isLike = if (inputData.getBoolean("comment_like", false)) 1 else 0
            likeCount = inputData.getLong("comment_like_count", 0)
        }
        return try {
            withContext(Dispatchers.IO) {
                // A null or empty server id fails the job before the local store is touched, so
                // the local id stays as it was.
                val retCommentId = commentApi.addComment(comment).commentId.takeIf {
                    !it.isNullOrEmpty()
                } ?: return@withContext Result.failure()
                centralDB.runInTransaction(Runnable {
                    commentStore.replaceCommentId(serverCommentId, retCommentId)
                })
                Result.success()
            }
        } catch (error: Throwable) {
            Logger.instance().e(TAG, "comments add (trackId = ${comment.refTrackId}, content = ${comment.content}, type = ${comment.type}) failed:", error)
            Result.failure()
        }
    }

    suspend fun del(): Result {
        val centralStore = KoinHolder.get().koin.get<AccountManager>()
            .currentScope() ?: return Result.failure()
        val commentApi = centralStore.get<CommentApi>()

        val serverCommentId = inputData.getString("comment_id") ?: ""
        val param = CommentDelBody(
            commentId = serverCommentId
        )
        return try {
            withContext(Dispatchers.IO) {
                val result = commentApi.deleteComment(param)
                // Delete trusts only the server's success flag and changes nothing locally.
                if (result.isSuccess) {
                    Result.success()
                } else {
                    Result.failure()
                }
            }
        } catch (error: Throwable) {
            Logger.instance().e(TAG, "comments del (commentId = ${param.commentId}) failed:", error)
            Result.failure()
        }
    }

    suspend fun like(): Result {
        val centralStore = KoinHolder.get().koin.get<AccountManager>()
            .currentScope() ?: return Result.failure()
        val commentApi = centralStore.get<CommentApi>()

        val serverCommentId = inputData.getString("comment_id") ?: ""
        // doWork only reaches like() when "comment_like" is present, so the default of 1 applies
        // only when like() is called directly.
        val data = CommentLikeBody(
            commentId = serverCommentId,
            isLike = inputData.getInt("comment_like", 1)
        )
        return try {
            withContext(Dispatchers.IO) {
                // A negative like count counts as failure, while 0 is accepted and stored.
                val retLikeCount = commentApi.likeComment(data).likeCount.takeIf {
                    it >= 0
                } ?: return@withContext Result.failure()
                // The database and store are looked up only after the server call has succeeded.
                val centralDB = centralStore.get<RoomDatabase>(ServiceKeys.centralDatabase(), null)
                val commentStore = centralStore.get<CommentStore>()
                centralDB.runInTransaction(Runnable {
                    // Only an isLike value of exactly 1 marks the comment as liked; 0 or any other
                    // value marks it as not liked.
                    commentStore.updateLike(data.commentId, data.isLike == 1, retLikeCount)
                })
                Result.success()
            }
        } catch (error: Throwable) {
            Logger.instance().e(TAG, "comments del (commentId = ${data.commentId}, like = ${data.isLike}) failed:", error)
            Result.failure()
        }
    }
}
