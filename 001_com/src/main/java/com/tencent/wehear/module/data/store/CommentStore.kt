package com.tencent.wehear.module.data.store

import com.tencent.wehear.core.storage.entity.CommentEntity
import com.tencent.wehear.core.storage.entity.RecommendConds
import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * The track comments known on this device, with their authors and the recommendations shown among
 * them, kept per track while the app runs. Every change is published to the observers of its track.
 */
class CommentStore {

    private val comments = MutableStateFlow<Map<String, List<CommentEntity>>>(emptyMap())
    private val users = MutableStateFlow<Map<Long, UserTO>>(emptyMap())
    private val recommendConds = MutableStateFlow<Map<String, List<RecommendConds>>>(emptyMap())
    private val syncKeys = HashMap<String, Long>()

    fun hasTrack(trackId: String): Boolean = comments.value.containsKey(trackId)

    fun observeComments(trackId: String): Flow<List<Pair<CommentEntity, UserTO?>>> =
        kotlinx.coroutines.flow.combine(comments, users) { all, userMap ->
            (all[trackId] ?: emptyList()).map { it to userMap[it.vid] }
        }

    fun observeRecommendConds(trackId: String): Flow<List<RecommendConds>> =
        recommendConds.map { it[trackId] ?: emptyList() }

    @Synchronized
    fun syncKey(trackId: String): Long = syncKeys[trackId] ?: 0L

    /**
     * Merges a fetched page into [trackId]'s comments: [clearAll] drops what was stored first,
     * [deleted] ids are removed, and [updated] comments replace those with the same id.
     */
    @Synchronized
    fun merge(trackId: String, clearAll: Boolean, updated: List<CommentEntity>, deleted: List<String>, synckey: Long) {
        val current = if (clearAll) emptyList() else comments.value[trackId] ?: emptyList()
        val updatedIds = updated.map { it.commentId }.toSet()
        val kept = current.filter { it.commentId !in updatedIds && it.commentId !in deleted }
        comments.value = comments.value + (trackId to (kept + updated).sortedBy { it.clientAddTime })
        syncKeys[trackId] = synckey
    }

    @Synchronized
    fun putUsers(list: List<UserTO>) {
        if (list.isEmpty()) return
        users.value = users.value + list.associateBy { it.vid }
    }

    @Synchronized
    fun putRecommendConds(trackId: String, list: List<RecommendConds>) {
        recommendConds.value = recommendConds.value + (trackId to list)
    }

    fun findComment(commentId: String): CommentEntity? =
        comments.value.values.firstNotNullOfOrNull { list -> list.firstOrNull { it.commentId == commentId } }

    @Synchronized
    fun updateLike(commentId: String, isLiked: Boolean, likeCount: Long) {
        update(commentId) { it.copy(isLiked = isLiked, likeCount = likeCount) }
    }

    /** A comment sent under a local id gets the id the server gave it. */
    @Synchronized
    fun replaceCommentId(localId: String, serverId: String) {
        update(localId) { it.copy(commentId = serverId) }
    }

    @Synchronized
    fun delete(commentId: String) {
        comments.value = comments.value.mapValues { (_, list) -> list.filter { it.commentId != commentId } }
    }

    private fun update(commentId: String, change: (CommentEntity) -> CommentEntity) {
        comments.value = comments.value.mapValues { (_, list) ->
            list.map { if (it.commentId == commentId) change(it) else it }
        }
    }
}
