/*
 * Builds the rows of a track's comment list from stored comments and recommendations. Posting a
 * track id starts one cache load and fetch for that track. At the same time it combines the
 * comment and recommendation flows into rows: a placeholder first, then user comments, with
 * recommendations placed by time or by fixed row. Each build is kept in two fields, and
 * updateSortedLists moves pinned ids to the end of copies and publishes them. The other methods
 * hand accuse, delete and like calls to the comment service on the IO dispatcher, and count the
 * React apps that report content.
 */
package com.tencent.wehear.business.album.viewModel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.tencent.wehear.business.album.BaseCommentFragment
import app.central.AppLoggers
import com.tencent.wehear.core.storage.entity.CommentEntity
import com.tencent.wehear.core.storage.entity.CommentType
import com.tencent.wehear.core.storage.entity.RecommendConds
import com.tencent.wehear.core.storage.entity.createTime
import com.tencent.wehear.core.storage.entity.key
import com.tencent.wehear.core.storage.entity.trackId
import com.tencent.wehear.core.storage.entity.userVid
import org.koin.core.component.inject
import app.activity.LogTagOwner
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.bundles.BundleManager
import com.tencent.wehear.service.CommentService
import com.tencent.wehear.service.CommentWithUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class TrackCommentViewModel(
    private val state: SavedStateHandle
): ViewModel(), KoinComponent, LogTagOwner {

    private val commentService: CommentService = LoginScope.get().get(CommentService::class, null, null)

    /**
     * The init pipeline's source: null or empty ids are filtered out, and each new id replaces the
     * previous track's fetch and observed flows.
     */
    private val trackIdLiveData = MutableLiveData<String>()
    /**
     * Comments without the placeholder or recommendations, rebuilt on every emission and copied by
     * updateSortedLists.
     */
    private var trackComments: List<CommentWithUser> = mutableListOf()

    // 已排序、并剔除推荐项和占位项的评论
    private val trackCommentsLiveData = MutableLiveData<List<CommentWithUser>>()
    /**
     * The last full row list in build order, kept so clearTopComments can republish without
     * rebuilding from the flows.
     */
    private var commentItems: List<CommentItem> = mutableListOf()
    private val commentItemsLiveData = MutableLiveData<List<CommentItem>>()
    private val rnAppIdToEnabled = MutableLiveData<HashMap<String, Boolean>>()
    private val enabledCountLiveData = MutableLiveData<Int>()
    private val fetchStateLiveData = MutableLiveData<FetchState>(null)
    /**
     * Comment ids or entity keys that updateSortedLists moves to the end of the lists, in this
     * list's order.
     */
    private val topCommentIds = mutableListOf<String>()
    /**
     * Holds the running cache load and fetch so a newer track id can cancel it before starting its
     * own.
     */
    private var fetchJob: Job? = null

    // 添加一个排序规则：时间早的，排在前面
    private object CommentTimeComparator: Comparator<CommentItem> {

        override fun compare(o1: CommentItem, o2: CommentItem): Int {
            if (o1.comment != null && o2.comment != null) {
                // 两个都是评论时，保持原有顺序
                return 0
            }
            val time1 = o1.comment?.createTime ?: o1.recommendConds?.position ?: 0
            val time2 = o2.comment?.createTime ?: o2.recommendConds?.position ?: 0
            return if (time1 < time2) {
                -1
            } else if (time1 == time2) {
                0
            } else {
                1
            }
        }
    }

    fun getState() = state

    fun observeComments(trackId: String) =
        commentService.observeTrackComments(trackId)

    fun observeRecommendConds(trackId: String) =
        commentService.observeRecommendConds(trackId)

    init {
        // track变化 拉取评论
        viewModelScope.launch {
            // 使用 flatMapLatest
            trackIdLiveData.asFlow()
                .filter { !it.isNullOrEmpty() }.flatMapLatest { trackId ->
                    // 先把线上的拉了吧
                    fetchJob?.cancel()
                    // Launched in viewModelScope rather than returned from flatMapLatest, so the
                    // fetch runs beside the observed flows and its results reach the screen
                    // through them.
                    fetchJob = viewModelScope.launch {
                        val isCacheLoadSuccess = commentService.loadCachedComments(trackId)
                        // A missing albumId in saved state falls back to an empty string.
                        val albumId = state.get<String>("albumId") ?: ""
                        val isFetchSuccess = commentService.fetchComments(albumId, trackId)
                        Log.d(TAG, "init: fetch over")
                        // Published once both steps have returned, whether or not they succeeded;
                        // viewModelScope runs on the main thread, so setting value directly is
                        // allowed.
                        fetchStateLiveData.value = FetchState(isCacheLoadSuccess, isFetchSuccess)
                    }
                    // combine emits once both flows have a value, then on each change of either;
                    // collectLatest cancels a build still running when a newer pair arrives.
                    combine(observeComments(trackId), observeRecommendConds(trackId)) { comments, recommendConds ->
                        Pair(comments, recommendConds)
                    }
                }.collectLatest { (comments, recommendConds) ->

                    try {
                        val commentList = mutableListOf<CommentItem>()
                        // 占位元素，用来填充第一个评论项
                        val emptyCommentInfo = BaseCommentFragment.emptyComment()
                        // The placeholder is always row 0; its id is what later keeps it out of
                        // trackComments.
                        commentList.add(
                            CommentItem(emptyCommentInfo.comment, emptyCommentInfo.user, null)
                        )
                        // 先把用户评论放在前面
                        comments.forEach {
                            // Only entries of type Comment become rows; other types are dropped.
                            if (it.comment.type == CommentType.Comment) {
                                commentList.add(CommentItem(it.comment, it.user, null))
                            }
                        }

                        val localBundlesInfo = BundleManager.getLocalBundlesInfo()
                        val recommendCondsHead = mutableListOf<RecommendConds>()
                        val recommendCondsBottom = mutableListOf<RecommendConds>()
                        // A recommendation is shown only when a locally present bundle has the
                        // same bundleName; the rest are dropped.
                        recommendConds.forEach { conds ->
                            val match = localBundlesInfo.firstOrNull {
                                it.bundleName == Constants.bundleByName(conds.name).bundleName
                            }
                            if (match == null) {
                                // 不显示在评论里，不在本地的工程里（未下载）
                            } else if (conds.positionType == "time") {
                                // 时间类型的推荐，按时间排进评论里
                                recommendCondsBottom.add(conds)
                            } else {
                                recommendCondsHead.add(conds)
                            }
                        }
                        if (recommendCondsBottom.isNotEmpty()) { // 就那个时间线推荐
                            // 默认按照时间插入到评论之间，评论保持原有顺序
                            recommendCondsBottom.sortedBy { it.position }.forEach { conds ->
                                val index = commentList.indexOfFirst { item ->
                                    item.comment != null && item.comment!!.createTime > conds.position
                                }
                                // Each time recommendation goes in front of the first row whose
                                // comment is newer than its position, placeholder included, or at
                                // the end if none is. For example, with comments at 10, 20, 30 and
                                // position 15, it lands just before the comment at 20. Because the
                                // test is strict, position 20 lands after the comment at 20.
                                commentList.add(if (index < 0) commentList.size else index, CommentItem(null, null, conds))
                            }
                        }
                        // 再排上面的推荐
                        recommendCondsHead.sortedBy { it.position }.forEach { head ->
                            commentList.add(head.position.toInt().coerceAtMost(commentList.size), CommentItem(null, null, head))
                        }
                        commentItems = commentList
                        // Derived from the finished rows by dropping recommendations and the
                        // placeholder, so it follows the same order as commentItems.
                        this@TrackCommentViewModel.trackComments = commentList.filter {
                            it.recommendConds == null && it.comment != null && it.comment!!.commentId != BaseCommentFragment.emptyCommentId
                        }.map {
                            CommentWithUser(it.comment!!, it.user)
                        }.toMutableList()

                        updateSortedLists()
                    } catch (e: Throwable) {
                        // Any failure while building is logged, and the lists published before
                        // stay as they were.
                        AppLoggers.logger.error(TAG, "get users error: $e")
                    }

                }
        }
    }

    init {
        viewModelScope.actor<CommentEntity>(
            context = Dispatchers.IO, capacity = Channel.UNLIMITED
        ) {
            for (commentToCollect in channel) {
                if (commentToCollect.commentId.isEmpty() || commentToCollect.commentId == BaseCommentFragment.emptyCommentId) {
                    // 空评论
                    continue
                }
                val localCommentEntity = commentService.findComment(commentToCollect)
                if (localCommentEntity == null) {
                    Log.w(TAG, "likeCommentActor: failed to find comment by ${commentToCollect.commentId} may be wrong")
                    continue
                }
                if (localCommentEntity.isLiked) {
                    Log.i(TAG, "likeCommentActor: no need $commentToCollect")
                    continue
                }
                Log.i(TAG, "likeCommentActor: $commentToCollect")
                commentService.likeComment(localCommentEntity.commentId, true)
            }
        }
    }


    fun postTrackId(trackId: String) {
        // postValue can be called from any thread; if two ids are posted before the main thread
        // runs, only the last is delivered.
        trackIdLiveData.postValue(trackId)
    }

    fun accuseComment(commentId: String, reasons: List<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            commentService.accuseComment(commentId, reasons)
        }
    }

    fun deleteTrackComment(commentInfo: CommentEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            commentService.deleteComment(commentInfo)
        }
    }

    fun likeTrackComment(commentId: String, isLike: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            commentService.likeComment(commentId, isLike)
        }
    }

    fun clearTopComments() {
        // Republishes only when something was pinned, so an empty clear does not push an identical
        // list to observers.
        if (topCommentIds.isNotEmpty()) {
            topCommentIds.clear()
            updateSortedLists()
        }
    }

    fun getCommentItemsLiveData(): LiveData<List<CommentItem>> {
        return commentItemsLiveData
    }

    fun getFetchState(): LiveData<FetchState> {
        return fetchStateLiveData
    }

    fun getTopCommentIds(): List<String> {
        // Returns the backing list itself, so later changes to pins show through the returned
        // reference.
        return topCommentIds
    }

    /**
     * Works on copies, so commentItems and trackComments keep build order. For each top id in
     * turn, the first row matching it is moved to the end. A row matches by commentId or by the
     * key built from album, track, user vid and type. With ids [a, b], both lists end with a, then
     * b.
     */
    private fun updateSortedLists() {
        // 计算出新的列表
        val newTrackComments = mutableListOf<CommentItem>()
        newTrackComments.addAll(commentItems)
        val newCommentList = mutableListOf<CommentWithUser>()
        newCommentList.addAll(this.trackComments)
        topCommentIds.forEach { topId ->
            // 找到topId对应的元素，置顶，下面的是无序的
            // 但是真实id和 key是不同的。。。key匹配真实id
            newTrackComments.firstOrNull {
                it.comment?.let { comment ->
                    comment.commentId == topId || CommentEntity.key(
                        comment.albumId,
                        comment.trackId,
                        comment.userVid,
                    comment.type) == topId
                } == true
            }?.let {
                newTrackComments.remove(it)
                newTrackComments.add(it)
            }
            newCommentList.firstOrNull {
                it.comment.commentId == topId || CommentEntity.key(
                    it.comment.albumId,
                    it.comment.trackId,
                    it.comment.userVid,
                    it.comment.type) == topId
            }?.let {
                newCommentList.remove(it)
                newCommentList.add(it)
            }
        }
        // Setting value directly needs the main thread; both callers, the init collector and
        // clearTopComments, reach here there.
        this@TrackCommentViewModel.commentItemsLiveData.value = newTrackComments.toList()
        this@TrackCommentViewModel.trackCommentsLiveData.value = newCommentList.toList()
    }

    fun updateRnAppEnabled(rnAppId: String, enabled: Boolean) {
        // The current map is changed in place and posted again; a missing map starts empty.
        val appIdToEnabled = rnAppIdToEnabled.value ?: hashMapOf()
        if (appIdToEnabled[rnAppId] != enabled) {
            appIdToEnabled[rnAppId] = enabled
            rnAppIdToEnabled.postValue(appIdToEnabled)
            // Counts the apps currently marked true. For example, {x: true} followed by enabling y
            // gives 2, which is posted only if it differs from the current value.
            val total = appIdToEnabled.filter { it.value }.size
            if (enabledCountLiveData.value != total) {
                enabledCountLiveData.postValue(total)
            }
        }
    }

    val savedState: SavedStateHandle get() = state

    /** Null until the first cache load and fetch finish. */
    @get:JvmName("fetchStateValue")
    val fetchState: LiveData<FetchState> get() = fetchStateLiveData

    /** The list rows: comments, recommendations and the placeholder. */
    val comments: LiveData<List<CommentItem>> get() = commentItemsLiveData

    /** The rows of the last list built. */
    val loadedComments: List<CommentItem> get() = commentItems

    /** A recommendation's React app reported whether it has anything to show. */
    fun updateEmpty(rnAppId: String, empty: Boolean) = updateRnAppEnabled(rnAppId, !empty)
}

/**
 * How the first load of a track's comments went: whether stored comments were found and whether
 * the fetch succeeded. It is published once both have run, so it is never loading.
 */
data class FetchState(val isCacheLoadSuccess: Boolean, val isFetchSuccess: Boolean) {
    val isLoading: Boolean get() = false
}

/** The React bundle that renders the recommendation. */
private val RecommendConds.name: String get() = bundlename

/** How the recommendation is placed: "time" sorts it among comments by [position]; else [position] is its row. */
private val RecommendConds.positionType: String get() = type

/**
 * The same value serves as a time compared with comment createTime for "time" recommendations, and
 * as a row index for the others.
 */
private val RecommendConds.position: Long get() = value
