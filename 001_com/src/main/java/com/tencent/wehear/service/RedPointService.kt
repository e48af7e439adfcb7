/*
 * Keeps red points, each a RedPoint under a string key. A point is read from the
 * DynamicEntityStore on first use and cached as a MutableLiveData, so every caller of a key shares
 * one holder. Checks compare a server sync time with the stored one, decide whether the point
 * exists, write it to the store and then update the holder. Consume methods hide a shown point.
 * hasSynced, set by checkActivitySync, lets commonCheck show a point on the first newer time. Many
 * public methods are only aliases over getPointHolder, consumePoint and commonCheck.
 */
package com.tencent.wehear.service

import android.util.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.activity.LogTagOwner
import app.central.AccountManager
import app.central.AppLoggers
import app.central.DynamicEntityStore
import app.central.MemberRepository
import app.central.PrefsProvider
import app.service.coroutine.AgreementRedPointChecker
import app.member.shouldShowSendCardRedPoint
import com.tencent.wehear.api.proto.MineActivitySyncNet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class RedPointService(
    val kvService: DynamicEntityStore
): LogTagOwner {

    /**
     * Read and changed only under synchronized(pointCache); a key keeps its holder until
     * removeStaleActivities drops it.
     */
    val pointCache = ArrayMap<String, MutableLiveData<RedPoint>>()

    /**
     * Starts with the ids stored in AllActivities; updateActivities replaces it.
     */
    val activityIdList = MutableLiveData<List<String>>().apply {
        value = kvService.read(AllActivities()).activities
    }

    fun observeActivity(activityId: String): LiveData<RedPoint> {
        return getPointHolder("activity_$activityId")
    }

    suspend fun syncActivityPoints(userVid: Int, syncTime: Long) = withContext<Unit>(Dispatchers.Main) { AgreementRedPointChecker(userVid, this@RedPointService, syncTime).check() }

    var hasSynced = false
    /**
     * Sets hasSynced to true when any listed activity has a stored point with a sync time above
     * zero. Other ids, or an empty list, leave it unchanged, and only a null list resets it to
     * false. For example, ids a and b with stored times 0 and 5 give true. Each id looked up also
     * gets a cached holder.
     */
    fun checkActivitySync(activityList: List<MineActivitySyncNet>?): Boolean {
        activityList?.forEach {
            it.id?.also { activityId ->
                val point = getPoint("activity_$activityId")
                if (point != null && point.syncTime > 0L) {
                    hasSynced = true
                }
            }
        } ?: run {
            hasSynced = false
        }
        return hasSynced
    }

    fun observeSyvoDex(): LiveData<RedPoint> {
        return getPointHolder("syvoDex")
    }

    fun observeFollow(): LiveData<RedPoint> {
        return getPointHolder("follow")
    }

    fun getPoint(key: String): RedPoint? {
        return getPointHolder(key).value
    }

    /**
     * The first request builds the holder from the stored RedPoint; later requests for the key
     * return that same instance.
     */
    fun getPointHolder(key: String): MutableLiveData<RedPoint> {
        synchronized(pointCache) {
            var holder = pointCache[key]
            if (holder == null) {
                holder = MutableLiveData(kvService.read(RedPoint(key)))
                pointCache[key] = holder
            }
            return holder
        }
    }

    /**
     * A subscribed album got newer at [updateTime]: the subscribe point shows unless that time was
     * already seen. [albumId] is the newest updated album, only logged.
     */
    suspend fun updateSync(albumId: String, updateTime: Long): Boolean {
        AppLoggers.logger().i(TAG, "subscribe update: $albumId $updateTime")
        return commonCheck("subscribe", updateTime, false)
    }

    /**
     * Runs on the main thread because it sets holder.value directly.
     */
    suspend fun commonCheck(targetModule: String, lastSyncTime: Long, cancelled: Boolean): Boolean = withContext(Dispatchers.Main) {
        val holder = getPointHolder(targetModule)
        val point = holder.value ?: RedPoint(targetModule)
        AppLoggers.logger().i(
            TAG,
            "check red point $targetModule: " +
                    "local: ${point.syncTime}; " +
                    "sync = $lastSyncTime; " +
                    "cancelled = $cancelled; " +
                    "exit = ${point.exist}"
        )
        // After an activity sync, any newer server time overwrites the point. The point shows when
        // the check is not cancelled and the time is positive; for example, local 0, server 100,
        // not cancelled gives true.
        if (hasSynced && point.syncTime < lastSyncTime) {
            point.exist = !cancelled && lastSyncTime > 0L
            point.syncTime = lastSyncTime
            kvService.write(point)
            holder.value = point
            return@withContext point.exist
        }
        // Reached without hasSynced, or with a time that is not newer: a point that already has a
        // time of 1 or more, older than the server's, shows unless cancelled. For example, local
        // 50 and server 100 give true, while local 0 never enters here.
        if (point.syncTime in 1L until lastSyncTime) {
            point.exist = !cancelled && point.syncTime > 0
            point.syncTime = lastSyncTime
            kvService.write(point)
            holder.value = point
            return@withContext point.exist
        }
        // Otherwise nothing shows. A cancel hides a shown point, and a point with no stored time
        // records the server time hidden. For example, 0 then 100 stores 100 hidden, and a later
        // 200 shows it through the case above.
        if (
        // 取消红点状态
            (cancelled && point.exist)
            || (point.syncTime <= 0L)
        ) {
            point.exist = false
            point.syncTime = lastSyncTime
            kvService.write(point)
            holder.value = point
        }
        return@withContext false
    }

    /**
     * Returns a shown point's targetId and hides it, storing the change; when the point is not
     * shown, it returns null and writes nothing.
     */
    fun consumePoint(key: String): String? {
        val holder = getPointHolder(key)
        val point = holder.value ?: RedPoint(key)
        if (point.exist) {
            val targetId = point.targetId
            point.exist = false
            point.targetId = null
            kvService.write(point)
            holder.value = point
            return targetId
        }
        return null
    }

    /** Entering the friend page clears the follow point. */
    fun onFriendPageEnter() {
        consumePoint("follow")
    }

    fun consumeActivityPoint(activityId: String) {
        consumePoint("activity_$activityId")
    }

    /**
     * Hides the mine point. Then, when there is a current account scope and
     * shouldShowSendCardRedPoint allows it, stores MINE_SEND_MEMBER_CARD_RED_POINT_SHOW as true
     * for the current vid, or for -1 when there is none.
     */
    fun markMemberCardPointShown() {
        consumePoint("mine")
        val scope = KoinJavaComponent.getKoin().get<AccountManager>().currentScope()
        if (scope != null && shouldShowSendCardRedPoint(scope.get<MemberRepository>().memberInfo.value)) {
            val vuid = scope.get<AccountManager>().currentVid() ?: -1L
            scope.get<PrefsProvider>().edit(vuid).putBoolean("MINE_SEND_MEMBER_CARD_RED_POINT_SHOW", true).apply()
        }
    }

    suspend fun setMineRedPointIfNeeded() = withContext<Unit>(Dispatchers.Main) {
        val holder = getPointHolder("mine")
        val point = holder.value ?: RedPoint("mine")
        // An already shown point is neither stored nor emitted again.
        if (point.exist) {
            return@withContext
        }
        point.exist = true
        holder.value = point
        kvService.write(point)
    }

    // The points under the names the mine page and MineService read them by. "mine" is the mine
    // tab's point, "activity" the point of the activities entry.

    fun mineRedPoint(): LiveData<RedPoint> = getPointHolder("mine")

    fun getMineRedPoint(): LiveData<RedPoint> = mineRedPoint()

    fun activityRedPoint(): LiveData<RedPoint> = getPointHolder("activity")

    fun getBiteRedPoint(): LiveData<RedPoint> = activityRedPoint()

    fun redPointChanges(): LiveData<RedPoint> = mineRedPoint()

    fun activityRedPoints(): LiveData<List<String>> = activityIdList

    fun redPointOfActivity(activityId: String): LiveData<RedPoint> = observeActivity(activityId)

    fun getRedPoint(activityId: String): LiveData<RedPoint> = observeActivity(activityId)

    fun getRedPointLiveData(key: String): LiveData<RedPoint> = getPointHolder(key)

    fun getSyncRedPoint(key: String): LiveData<RedPoint> = getPointHolder(key)

    fun clearRedPoint(key: String) {
        consumePoint(key)
    }

    fun onItemClick(itemKey: String) {
        consumePoint(itemKey)
    }

    suspend fun updateRedPoint(key: String, syncTime: Long, cancelled: Boolean): Boolean =
        commonCheck(key, syncTime, cancelled)

    suspend fun showMineRedPoint() = setMineRedPointIfNeeded()

    /** Shows or hides a point that has no sync time, storing the change. */
    private fun setPointExist(key: String, exist: Boolean): Boolean {
        // Posts rather than sets the value, so callers need not be on the main thread. The result
        // is the requested state, not whether anything changed.
        val holder = getPointHolder(key)
        val point = holder.value ?: RedPoint(key)
        if (point.exist != exist) {
            point.exist = exist
            kvService.write(point)
            holder.postValue(point)
        }
        return exist
    }

    fun setGiftRedPoint(show: Boolean) {
        setPointExist("gift", show)
    }

    fun updateNotifyCount(count: Long) {
        // Any positive count shows the point; zero or less hides it.
        setPointExist("notification", count > 0)
    }

    suspend fun updateFollowUpdate(syncTime: Int): Boolean = commonCheck("follow", syncTime.toLong(), false)

    fun updatePodcastNewCount(count: Int): Boolean = setPointExist("podcast", count > 0)

    /** The activity entry shows a point while any activity has one. */
    fun updateActivityRedPoints(activityIds: List<String>) {
        setPointExist("activity", activityIds.isNotEmpty())
    }

    /** Takes the server's activity list: marks the sync and keeps the ids. */
    fun updateActivities(activityList: List<MineActivitySyncNet>?) {
        // Runs even for a null list, which resets hasSynced, before returning.
        checkActivitySync(activityList)
        val ids = activityList?.mapNotNull { it.id } ?: return
        // Stores and posts the ids only when they differ from the current list; ids without a
        // value are dropped.
        if (activityIdList.value != ids) {
            kvService.write(AllActivities().apply { activities = ids })
            activityIdList.postValue(ids)
        }
    }

    /** Drops the cached points of activities the server no longer lists. */
    fun removeStaleActivities(activityIds: List<String>) {
        // Keys are matched in their "activity_" form. Each stale point is removed from both the
        // cache and the store, under the same lock as getPointHolder, so a later request builds a
        // new holder.
        val keep = activityIds.map { "activity_$it" }.toSet()
        synchronized(pointCache) {
            pointCache.keys.filter { it.startsWith("activity_") && it !in keep }.forEach { key ->
                pointCache.remove(key)
                kvService.removeValue(RedPoint(key))
            }
        }
    }
}
