/*
 * Keeps the local album subscription tables in step with the server and exposes them to the UI.
 * Subscribe and unsubscribe requests go to the network first, and they touch the local subscribe
 * and album rows only when the request succeeds; afterwards they post a SubscribeEvent.
 * syncAndSave pulls the changes since the stored sync key and writes them, together with the new
 * key, in one transaction. syncAlbumUpdateTime asks the server for album update times and flags
 * subscriptions whose album has newer content. Both sync methods go through the shared
 * helper.runExclusive, each under its own key, and queryAllLiveData rebuilds a sorted list with
 * album and user data whenever the subscribe rows change.
 */
package com.tencent.wehear.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.room.RoomDatabase
import androidx.work.WorkManager
import com.tencent.wehear.api.SubscribeAction
import com.tencent.wehear.api.SubscribeApi
import com.tencent.wehear.api.SubscribeListItemNet
import com.tencent.wehear.api.SubscribeListNet
import com.tencent.wehear.api.SubscribeUpdateReqBody
import com.tencent.wehear.api.TrackApiService
import com.tencent.wehear.api.proto.AlbumUpdateTimeBody
import app.activity.LogTagOwner
import app.recorder.ToastUtil
import app.bus.EventBus
import com.tencent.wehear.core.api.entity.BooleanResult
import app.central.AppLoggers
import app.central.MemberRepository
import com.tencent.wehear.core.central.isMember
import com.tencent.wehear.core.helper.ExtraStorage
import com.tencent.wehear.core.helper.KeyedTaskRunner
import com.tencent.wehear.core.helper.WeHearHttpException
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumWithSubscribe
import com.tencent.wehear.core.storage.entity.ItemType
import com.tencent.wehear.core.storage.entity.SubscribeAlbumRow
import com.tencent.wehear.core.storage.entity.SubscribeEntity
import com.tencent.wehear.core.storage.entity.SubscribeItem
import com.tencent.wehear.core.storage.entity.SubscribedAlbum
import com.tencent.wehear.core.storage.entity.SyncKeyHasher
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.core.storage.entity.SyncKey
import app.storage.dao.AlbumDao
import app.storage.dao.SubscribeDao
import app.storage.dao.TrackDao
import app.storage.dao.SyncKeyDao
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.weread.ds.hear.user.HearUserRepository
import com.tencent.weread.ds.hear.user.UserTO
import of.AppScope
import kotlinx.coroutines.yield
import lib.kit.report.core.ReportType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscribeService(
    private val subscribeApi: SubscribeApi,
    private val albumApi: TrackApiService,
    private val roomDatabase: RoomDatabase,
    private val syncKeyDao: SyncKeyDao,
    private val subscribeDao: SubscribeDao,
    private val albumDao: AlbumDao,
    private val trackDao: TrackDao,
    workManager: WorkManager,
    private val payService: MemberRepository,
    private val redPointService: RedPointService
) : LogTagOwner {

    /**
     * Shared by syncAndSave and syncAlbumUpdateTime, which pass the keys "syncAndSave" and
     * "syncAlbumUpdateTime".
     */
    private val helper = KeyedTaskRunner()

    /**
     * Observes the subscribed flag of the album row, which updateSubscribeLocal sets. The string
     * id is first converted to the local numeric id with AlbumEntity.toId.
     */
    fun isAlbumSubscribedLiveData(albumId: String): LiveData<Boolean> {
        return albumDao.isSubscribed(AlbumEntity.toId(albumId))
    }

    fun isSubscribed(albumId: String): LiveData<Boolean> = isAlbumSubscribedLiveData(albumId)

    /**
     * For an empty list, addSubscribe returns true without making a network call; unsubscribe
     * behaves the same way.
     */
    suspend fun subscribe(albumIds: List<String>): Boolean = addSubscribe(albumIds)

    suspend fun unsubscribe(albumIds: List<String>): Boolean = removeSubscribe(albumIds)

    suspend fun clearLocalUpdated(albumId: String) = clearAlbumLocalUpdated(albumId)

    /**
     * Joins each subscribe row with its album, its extra data and its user. Each new emission from
     * the DAO cancels the build job that is still running, so only the latest list gets published.
     * A null or empty emission is published as an empty list at once.
     */
    fun queryAllLiveData(): LiveData<List<SubscribeItem>> {
        val result = MediatorLiveData<List<SubscribeItem>>()
        // The job is kept in the closure so that the next emission can cancel it.
        var job: Job? = null
        result.addSource(subscribeDao.getAllLiveData()) { subscribeItems ->
            job?.cancel()
            if (subscribeItems == null || subscribeItems.isEmpty()) {
                result.value = emptyList()
                return@addSource
            }

            // Runs on the app scope rather than any observer's lifecycle. A failure is only
            // logged, and the previous value of result stays in place.
            job = AppScope.scope().launch {
                runCatching {
                    val albumMap = HashMap<Long, AlbumWithSubscribe>(subscribeItems.size * 2)
                    val userMap = HashMap<Long, UserTO>(subscribeItems.size * 2)
                    // Ids are looked up 50 at a time. For example, 120 items give the batches
                    // [0,50), [50,100) and [100,120), and the end is clamped by coerceAtMost.
                    val maxBatchSize = 50
                    var start = 0
                    while (isActive && start < subscribeItems.size) {
                        val end = (start + maxBatchSize).coerceAtMost(subscribeItems.size)
                        val batchIds = ArrayList<Long>(end - start)
                        for (i in start until end) batchIds.add(subscribeItems[i].albumId)

                        val albumDatas = albumDao.getSubscribeRows(batchIds)
                        for (data in albumDatas) {
                            albumMap[data.album.id] = data
                        }
                        // The yield gives a cancel from a newer emission a chance to stop the work
                        // between batches.
                        yield()

                        // Users are looked up only for albums found in this batch. Collecting the
                        // ids into a set removes duplicates within the batch.
                        val batchUserIds = albumDatas.mapNotNull { it.album.userId }.toSet()
                        userMap.putAll(HearUserRepository.selectIn(batchUserIds))
                        start = end
                    }
                    yield()

                    // An item whose album row is missing is still listed, with a null album, extra
                    // and user.
                    val list = subscribeItems.map {
                        SubscribeItem(
                            subscribe = it,
                            subscribeExtra = albumMap[it.albumId]?.extra,
                            album = albumMap[it.albumId]?.album,
                            user = albumMap[it.albumId]?.album?.userId?.let { userId -> userMap[userId] }
                        )
                    }.sortedWith(SubscribeItemComparator)

                    // Checked again so that a cancelled job cannot overwrite a list that a newer
                    // emission produced.
                    if (isActive) {
                        result.value = list
                    }
                }.onFailure {
                    AppLoggers.logger().e(getTAG(), "queryAllLiveData failed: ${it.message}", it)
                }
            }
        }
        return result
    }

    fun getSubscribedAlbumsLiveData(): LiveData<List<SubscribedAlbum>> {
        return albumDao.getSubscribedAlbums()
    }

    /**
     * Returns true only when the server sent a sync key that differs from the stored one and the
     * list was applied. Any exception is logged and the result is false.
     */
    suspend fun syncAndSave(): Boolean = helper.runExclusive("syncAndSave") {
        withContext(Dispatchers.IO) {
            var needUpdate = false
            try {
                val synckeyId = SyncKeyHasher.toId(SubscribeListNet::class.java.simpleName)
                // When no key row is stored, 0 is sent.
                val localSynckey = syncKeyDao.find(synckeyId)?.syncKey ?: 0L
                val fetchResult = subscribeApi.fetchList(localSynckey, ItemType.Album.value)
                // An equal key is treated as no change, and nothing is written.
                val hasUpdate = fetchResult.synckey != localSynckey
                if (hasUpdate) {
                    // Saving the users is launched separately and not awaited. It may finish after
                    // this method returns, and its failure does not change the result.
                    AppScope.scope().launch {
                        HearUserRepository.saveUsers(fetchResult.users)
                    }
                    applySubscribeList(fetchResult, synckeyId)
                }
                needUpdate = hasUpdate
            } catch (e: Exception) {
                AppLoggers.logger().e(getTAG(), "fetchSubscribeList fail", e)
            }
            return@withContext needUpdate
        }
    }

    /**
     * All rows and the new sync key commit in one transaction, so the stored key and the list it
     * came from are written together or not at all. Items whose type is neither Subscribe nor
     * Unsubscribe are ignored, and so are Subscribe items without an album.
     */
    private fun applySubscribeList(subscribeListNet: SubscribeListNet, synckeyId: Long) {
        roomDatabase.runInTransaction {
            subscribeListNet.items?.forEach { item ->
                if (item.type == SubscribeAction.Subscribe.value) {
                    val albumNet = item.album
                    if (albumNet != null) {
                        // Only this item is reported and skipped; the rest of the list is still
                        // applied.
                        if (albumNet.albumId.isBlank()) {
                            LogCollect.logError(
                                ReportType.network,
                                "subscribeId=" + item.subscribeId,
                                "NetworkResultError",
                                0L,
                                "subscribe/list, albumId is empty.subscribeId=" + item.subscribeId + ";subscribeId=" + item.subscribeId
                            )
                            return@forEach
                        }
                        albumDao.insert(albumNet.toAlbum())
                        val id = AlbumEntity.toId(albumNet.albumId)
                        // The extra takes the album's local id before it is saved, which ties it
                        // to the album row inserted just above.
                        item.extra?.id = id
                        item.extra?.let {
                            ExtraStorage.save(roomDatabase, it)
                        }
                        // toEntity stores the server item id and subscribe time with sync=true.
                        subscribeDao.insert(item.toEntity(id))
                    }
                } else if (item.type == SubscribeAction.Unsubscribe.value) {
                    // Unsubscribe items are deleted by their subscribe id, not by album id.
                    subscribeDao.deleteById(SubscribeEntity.toId(item.subscribeId))
                }
            }
            // Written last, inside the same transaction as the rows.
            syncKeyDao.insert(SyncKey(synckeyId, subscribeListNet.synckey))
        }
    }

    /**
     * Checks the local count limit, then calls the server. On success it writes the local rows and
     * posts a SubscribeEvent; on failure it shows a toast and returns false.
     */
    suspend fun addSubscribe(albumIds: List<String>): Boolean {
        if (albumIds.isEmpty()) return true
        return withContext(Dispatchers.IO) {
            val tag = StringBuilder().append("addSubscribe($albumIds)")
            // Membership is read from the current LiveData value, and a null value counts as
            // non-member.
            val isMember = payService.memberLiveData.value?.isMember() == true
            val subscribeCount = subscribeDao.count()
            // A non-member may hold at most 500 rows. With 498 existing, adding 2 passes (500) but
            // adding 3 throws (501). The count includes ids that may already be subscribed.
            if (!isMember && (albumIds.size + subscribeCount) > 500) {
                throw SubscribeCountOverflowException("count$subscribeCount, addCount:${albumIds.size}")
            }
            val reqBody = SubscribeUpdateReqBody.create(addAlbumIds = albumIds)
            // Only a WeHearHttpException with that error code is rethrown, as
            // SubscribeCountOverflowException; every other exception becomes BooleanResult(false).
            val result = try {
                subscribeApi.update(reqBody)
            } catch (e: Exception) {
                // 接口超出限制 兜底
                if (e is WeHearHttpException && e.errorCode == -2653) {
                    throw SubscribeCountOverflowException("count$subscribeCount, addCount:${albumIds.size}")
                }
                BooleanResult(false)
            }
            tag.append(", networkSucc=${result.success}")
            if (result.isSuccess) {
                // Local rows are written only after the server accepted the change.
                updateSubscribeLocal(albumIds, true)
                EventBus.post(SubscribeEvent(addIds = albumIds))
            } else {
                ToastUtil.show("订阅失败")
            }

            AppLoggers.logger().i(getTAG(), tag.toString())
            return@withContext result.isSuccess
        }
    }

    /**
     * Mirrors addSubscribe but has no count check. Every exception becomes a false result, so this
     * method never throws SubscribeCountOverflowException.
     */
    suspend fun removeSubscribe(albumIds: List<String>): Boolean {
        if (albumIds.isEmpty()) return true

        return withContext(Dispatchers.IO) {
            val tag = StringBuilder().append("removeSubscribe($albumIds)")
            val reqBody = SubscribeUpdateReqBody.create(cancelAlbumsIds = albumIds)
            val result = try {
                subscribeApi.update(reqBody)
            } catch (e: Exception) {
                BooleanResult(false)
            }
            tag.append(", networkSucc=${result.success}")
            if (result.isSuccess) {
                updateSubscribeLocal(albumIds, false)
                EventBus.post(SubscribeEvent(removeIds = albumIds))
            } else {
                ToastUtil.show("取消订阅失败")
            }
            AppLoggers.logger().i(getTAG(), tag.toString())
            return@withContext result.isSuccess
        }
    }

    /**
     * Clears the flag that syncAlbumUpdateTime sets through markUpdated, keyed by the album's
     * local id.
     */
    suspend fun clearAlbumLocalUpdated(albumId: String) {
        withContext(Dispatchers.IO) {
            subscribeDao.clearUpdated(AlbumEntity.toId(albumId))
        }
    }

    private fun updateSubscribeLocal(albumIds: List<String>, isSubscribe: Boolean) {
        if (isSubscribe) {
            val maxUpdateTime = subscribeDao.maxUpdateTime()
            // Times are in seconds. Each new row gets a distinct time that is above every existing
            // one. With a max of 1000 and a current time of 900, three albums get 1001, 1002 and
            // 1003, so the last id in the list sorts first under SubscribeItemComparator.
            var updateTime = System.currentTimeMillis() / 1000
            // 新订阅的更新时间不早于已有的最大值
            updateTime = updateTime.coerceAtLeast(maxUpdateTime + 1L)
            // These rows use the album id string as the subscribe id and have sync=false and ts=0.
            // Rows that come from the server carry the server item id and sync=true instead.
            albumIds.forEach {
                subscribeDao.insert(
                    SubscribeEntity(
                        id = it,
                        albumId = AlbumEntity.toId(it),
                        type = ItemType.Album.value,
                        updateTime = updateTime,
                        sync = false,
                        ts = 0
                    )
                )
                updateTime += 1L
            }
        } else {
            // These rows are not deleted here; only their status and ts are changed.
            subscribeDao.updateStatus(
                id = albumIds.map { SubscribeEntity.toId(it) },
                status = 2,
                ts = 0
            )
        }
        // Both branches end by setting the albums' subscribed flag, which
        // isAlbumSubscribedLiveData observes.
        albumDao.updateSubscribed(albumIds.map { AlbumEntity.toId(it) }, isSubscribe)
    }

    fun getTrackListLiveData(): LiveData<List<TrackEntity>> {
        return trackDao.observeAll()
    }

    suspend fun syncAlbumUpdateTime() {
        AppLoggers.logger().i(getTAG(), "syncAlbumUpdateTime")
        helper.runExclusive("syncAlbumUpdateTime") {
            withContext(Dispatchers.IO) {
                runCatching {
                    val subscribeAlbumItems = subscribeDao.getAlbumSyncItems()
                    // With nothing to sync, the method returns without sending a request.
                    if (subscribeAlbumItems.isEmpty()) return@withContext
                    // Keyed by the server album id string, so that response items can be matched
                    // back to local rows.
                    val albumMap = HashMap<String, SubscribeAlbumRow>()
                    for (item in subscribeAlbumItems) {
                        albumMap[item.albumId] = item
                    }
                    val updateIds = ArrayList<Long>()
                    var newestAlbumId: String? = null
                    var newestTime: Long = 0

                    val requestBody = AlbumUpdateTimeBody(subscribeAlbumItems.map { it.albumId })

                    val albumUpdateTime = albumApi.getAlbumUpdateTime(requestBody)
                    roomDatabase.runInTransaction {
                        albumUpdateTime.items?.forEach {
                            val albumId = it.albumid
                            // Response items with an empty id, or with an id not in the local
                            // list, are skipped.
                            if (albumId.isNullOrEmpty()) return@forEach
                            val localItem = albumMap[albumId] ?: return@forEach
                            var needUpdate = false
                            // Only a strictly newer server time marks the subscription as updated.
                            // The album's stored time, however, is written for every matched item,
                            // even when it is older or equal.
                            if (it.updateTime > localItem.updateTime) {
                                needUpdate = true
                            }
                            albumDao.updateAlbumUpdateTime(AlbumEntity.toId(albumId), it.updateTime)
                            if (needUpdate) {
                                updateIds.add(localItem.id)
                                // 这边记录所有有更新的专辑里面，更新时间最新的那个album，更新小红点状态
                                if (it.updateTime > newestTime) {
                                    newestTime = it.updateTime
                                    newestAlbumId = localItem.albumId
                                }
                            }
                        }
                        // At most one markUpdated call and one RN event are sent per sync, and
                        // only when some album changed.
                        if (updateIds.isNotEmpty()) {
                            subscribeDao.markUpdated(updateIds, true)
                            sendRNJSEvent(WRRCTNativeEvent.newSubscribeStatusUpdateEvent())
                        }
                    }

                    val tag = albumUpdateTime.items?.joinToString {
                        "aId:${it.albumid},time:${it.updateTime}"
                    }
                    AppLoggers.logger().i(getTAG(), "syncAlbumUpdateTime $tag")

                    // Runs after the transaction has committed, with the single newest album. If
                    // updates arrive at 10 and 20, the album with 20 is passed.
                    newestAlbumId?.let {
                        redPointService.updateSync(
                            it,
                            newestTime
                        )
                    }
                }.onFailure {
                    AppLoggers.logger().e(getTAG(), "syncAlbumUpdateTime fail", it)
                }
            }
        }
    }
}

/**
 * Reads TAG through the LogTagOwner receiver.
 */
private fun LogTagOwner.getTAG() = TAG

/**
 * Reads memberInfo under the name this service uses.
 */
private val MemberRepository.memberLiveData get() = memberInfo

// The subscribe list entry under the names this service reads.
private val SubscribeListItemNet.album get() = albumInfo
/**
 * itemId, read as the subscribe id by applySubscribeList.
 */
private val SubscribeListItemNet.subscribeId get() = itemId
private val SubscribeListItemNet.extra get() = albumInfoExtra

/** The local row of a subscribed entry whose album has the local id [albumId]. */
private fun SubscribeListItemNet.toEntity(albumId: Long) = SubscribeEntity(
    id = itemId,
    albumId = albumId,
    type = ItemType.Album.value,
    updateTime = subscribeTime,
    sync = true,
)

/** Newest subscriptions first, as the subscribe rows are ordered. */
internal object SubscribeItemComparator : Comparator<SubscribeItem> {
    // Sorts in descending order of updateTime, so 1003 comes before 1001. Equal times return 0,
    // and because sortedWith is stable, such items keep the DAO order.
    override fun compare(a: SubscribeItem, b: SubscribeItem): Int =
        b.subscribe.updateTime.compareTo(a.subscribe.updateTime)
}
