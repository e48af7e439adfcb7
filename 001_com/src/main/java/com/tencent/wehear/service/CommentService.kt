/*
 * Applies track likes and comment actions on the device first, then sends them to the server. A
 * track like is written to the Room extras in a transaction and posted through TrackApiService; on
 * failure it is queued as a unique PostTrackWorker job under workTag, and the init block watches
 * those jobs. Comments are held in CommentStore: fetchComments merges server changes since the
 * stored synckey. likeComment and deleteComment change the store at once and queue
 * PostCommentWorker jobs under commentWorkTag.
 */
package com.tencent.wehear.service

import android.util.Log
import androidx.lifecycle.Observer
import androidx.room.RoomDatabase
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.tencent.wehear.api.TrackApiService
import com.tencent.wehear.api.proto.TrackLikeBody
import app.activity.LogTagOwner
import app.central.AppLoggers
import com.tencent.wehear.core.central.KvService
import com.tencent.wehear.core.central.WorkRequests
import com.tencent.wehear.core.helper.ExtraStorage
import app.appScope
import com.tencent.wehear.core.storage.entity.AlbumExtra
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.core.storage.entity.TrackExtra
import app.storage.dao.AlbumDao
import app.storage.dao.SyncKeyDao
import app.storage.dao.TrackDao
import com.tencent.wehear.kotlin.compatTransaction
import com.tencent.wehear.service.worker.PostTrackWorker
import kotlinx.coroutines.launch
import app.jsonmodel.AppJson
import com.tencent.wehear.core.storage.entity.CommentEntity
import com.tencent.wehear.core.storage.entity.RecommendConds
import com.tencent.wehear.module.data.store.CommentStore
import com.tencent.wehear.service.worker.PostCommentWorker
import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class CommentService(
    private val commentApi: TrackApiService,
    val albumDao: AlbumDao,
    val trackDao: TrackDao,
    val room: RoomDatabase,
    syncKeyDao: SyncKeyDao,
    val workManager: WorkManager,
    kvService: KvService
) : LogTagOwner {

    /**
     * The tag on every like-track job, queried by the init observer. It is also the prefix of
     * those jobs' unique names.
     */
    private val workTag = "__likeTrackWorkTag__"
    /**
     * Like-track jobs not yet SUCCEEDED or CANCELLED, so failed ones are kept. The observer in
     * init replaces this list on every change.
     */
    private var workInfos: List<WorkInfo> = emptyList()

    init {
        // observe the like-track work that has not finished yet
        appScope().launch {
            // observeForever needs no lifecycle owner, so each change to the tagged jobs reaches
            // onChanged.
            workManager.getWorkInfosByTagLiveData(workTag).observeForever(
                object : Observer<MutableList<WorkInfo>> {
                    override fun onChanged(t: MutableList<WorkInfo>) {
                        Log.i(TAG, "like track workers[${t.size}]: $t")
                        workInfos = t.filter { it.state != WorkInfo.State.SUCCEEDED && it.state != WorkInfo.State.CANCELLED }
                    }
                }
            )
        }
    }

    /**
     * An empty trackId is ignored.
     */
    suspend fun likeTrack(albumId: Long, trackId: String, msBegin: Long) {
        if (trackId.isEmpty()) return
        AppLoggers.logger().d(TAG, "like track ${trackId}")
        val id = TrackEntity.toId(trackId)
        // The like-state read and both writes run in one transaction. If the track is already
        // liked, nothing changes and false is returned. Otherwise the track count rises by one (4
        // becomes 5, or 1 with no stored state) and the album total is saved as albumDao's count
        // plus one.
        val success = room.compatTransaction {
            val lastLikeState = trackDao.getLikeState(id)
            if (lastLikeState != null && lastLikeState.isLiked) {
                //already liked
                return@compatTransaction false
            }
            ExtraStorage.save(room, TrackExtra().apply {
                this.id = id
                this.isLike = true
                this.likeCount = (lastLikeState?.likeCount ?: 0) + 1
            })
            val likeCount = albumDao.getTotalLikeCount(albumId) + 1
            ExtraStorage.save(room, AlbumExtra().apply {
                this.id = albumId
                this.totalLikeCnt = likeCount
            })
            return@compatTransaction true
        }
        // The track was already liked, so no request is sent.
        if (!success) {
            return
        }
        // like is always true here. isLike is therefore sent as 1 and the work name ends in
        // __true__.
        val like = true
        try {
            val ret = commentApi.trackLike(
                TrackLikeBody(
                    trackId = trackId,
                    isLike = if (like) 1 else 0,
                    ms_begin = msBegin
                )
            )
            AppLoggers.logger().d(TAG, "like track ${trackId}, total ${ret.totalLikeCount}")
            // The server's total replaces the count raised locally inside the transaction.
            ExtraStorage.save(room, TrackExtra().apply {
                this.id = id
                this.isLike = like
                this.likeCount = ret.totalLikeCount
            })
        } catch (e: Throwable) {
            AppLoggers.logger().log(TAG, "like track ${trackId} error: $e")
            // The job's input carries the same values as the failed request, so PostTrackWorker
            // can resend it.
            val data = Data.Builder()
                .putBoolean("track_like", true)
                .putString("track_id", trackId)
                .putInt("like", if (like) 1 else 0)
                .putLong("ms_begin", msBegin)
                .build()
            // For track "abc" the name is __likeTrackWorkTag__abc__true__. With REPLACE, a later
            // failure for the same track swaps out the pending job instead of adding another.
            val workName = "$workTag${trackId}__${like}__"
            workManager.enqueueUniqueWork(
                workName,
                ExistingWorkPolicy.REPLACE,
                WorkRequests.buildWorkRequest(data, PostTrackWorker::class.java, workTag, workName)
            ).result
        }
    }


    /** The track comments of this session, with their authors. */
    val commentStore = CommentStore()

    /**
     * The tag on every comment job, also used as the prefix of their unique names.
     */
    private val commentWorkTag = "__commentWorkTag__"

    /**
     * Pairs each stored comment with its author from the store; the author is null when unknown.
     */
    fun observeTrackComments(trackId: String): Flow<List<CommentWithUser>> =
        commentStore.observeComments(trackId).map { list -> list.map { CommentWithUser(it.first, it.second) } }

    fun observeRecommendConds(trackId: String): Flow<List<RecommendConds>> =
        commentStore.observeRecommendConds(trackId)

    /** True when the track's comments are already stored, so they show before the fetch ends. */
    fun loadCachedComments(trackId: String): Boolean = commentStore.hasTrack(trackId)

    /**
     * Fetches the track's comments changed since the stored synckey, with their authors and the
     * recommendations shown among them. False when the comments could not be fetched.
     */
    suspend fun fetchComments(albumId: String, trackId: String): Boolean {
        if (trackId.isEmpty()) return false
        return try {
            // Sends the synckey the store holds for this track, so only changes since then come
            // back.
            val ret = commentApi.trackComments(albumId, trackId, commentStore.syncKey(trackId))
            // Users that fail to decode are dropped instead of failing the whole fetch.
            commentStore.putUsers(ret.users.mapNotNull {
                runCatching { AppJson.json.decodeFromJsonElement(UserTO.serializer(), it) }.getOrNull()
            })
            // Each comment is stamped with this call's albumId. The clearAll flag, deleted ids and
            // new synckey are passed to the store in the same merge.
            commentStore.merge(
                trackId, ret.clearAll,
                ret.comments.map { it.toCommentInfo().copy(albumId = albumId) },
                ret.delComments, ret.synckey
            )
            // Recommendation conditions are optional. Their failure is only logged, and the fetch
            // still returns true.
            try {
                val conds = commentApi.commentRecommendConds(albumId, trackId).recommendConds
                // Stamps each condition with the album and track it was fetched for.
                conds.forEach { it.albumId = albumId; it.trackId = trackId }
                commentStore.putRecommendConds(trackId, conds)
            } catch (e: Throwable) {
                AppLoggers.logger().log(TAG, "fetch recommendConds of $trackId error: $e")
            }
            true
        } catch (e: Throwable) {
            AppLoggers.logger().log(TAG, "fetch comments of $trackId error: $e")
            false
        }
    }

    /**
     * Looks up by commentId alone and returns the store's current copy.
     */
    fun findComment(comment: CommentEntity): CommentEntity? = commentStore.findComment(comment.commentId)

    /** Likes (or unlikes) at once on the device; the request is sent by [PostCommentWorker], retried until it is through. */
    fun likeComment(commentId: String, isLike: Boolean) {
        // Unknown comments, and requests matching the current like state, are ignored without
        // queuing work.
        val local = commentStore.findComment(commentId) ?: return
        if (local.isLiked == isLike) return
        // The count moves by one but never below zero: unliking a comment whose count is 0 leaves
        // 0.
        commentStore.updateLike(commentId, isLike, (local.likeCount + if (isLike) 1 else -1).coerceAtLeast(0))
        // The name like_<id> with REPLACE keeps only the latest like job per comment, so quick
        // toggles end in the last state.
        enqueueCommentWork(
            "like_$commentId",
            Data.Builder()
                .putBoolean("comment_add", false)
                .putString("comment_id", commentId)
                .putInt("comment_like", if (isLike) 1 else 0)
                .build()
        )
    }

    suspend fun accuseComment(commentId: String, reasons: List<String>) {
        try {
            // Sends commentId and reasons as a map body.
            commentApi.accuseComment(mapOf("commentId" to commentId, "reasons" to reasons))
        } catch (e: Throwable) {
            AppLoggers.logger().log(TAG, "accuse comment $commentId error: $e")
        }
    }

    /** Removes the comment from the device at once; [PostCommentWorker] deletes it on the server. */
    fun deleteComment(comment: CommentEntity) {
        commentStore.delete(comment.commentId)
        // Unlike the like job, this data has no comment_like key. The del_ prefix keeps the name
        // apart from that comment's like job.
        enqueueCommentWork(
            "del_${comment.commentId}",
            Data.Builder()
                .putBoolean("comment_add", false)
                .putString("comment_id", comment.commentId)
                .build()
        )
    }

    private fun enqueueCommentWork(name: String, data: Data) {
        val workName = "$commentWorkTag$name"
        // REPLACE cancels a pending job with the same prefixed name before enqueueing this one.
        // Every job also carries commentWorkTag as its tag.
        workManager.enqueueUniqueWork(
            workName,
            ExistingWorkPolicy.REPLACE,
            WorkRequests.buildWorkRequest(data, PostCommentWorker::class.java, commentWorkTag, workName)
        )
    }
}

/** A track comment with its author, when the author is known. */
data class CommentWithUser(val comment: CommentEntity, val user: UserTO?)
