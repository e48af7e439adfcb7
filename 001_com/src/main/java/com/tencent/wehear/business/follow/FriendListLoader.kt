/*
 * Loads a friend list through the subclass's `fetchFriends` and publishes it to observers as
 * `FriendListData` through `uiState`. `loadFriends` runs on the app-wide scope and cancels any
 * earlier load, so only the newest result is posted. The result is posted on the main thread.
 * `refreshCount` tells observers which refresh a result came from, and it decides whether the
 * first load is forced. `followFriend` is a separate suspend call that reports success as a
 * Boolean.
 */
package com.tencent.wehear.business.follow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import of.AppScope

import app.central.AppLoggers
import com.tencent.wehear.core.central.KvService
import app.activity.LogTagOwner
import com.tencent.weread.ds.hear.user.FollowService
import com.tencent.weread.ds.hear.user.UserProfile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.context.GlobalContext

abstract class FriendListLoader : LogTagOwner {

    private var refreshCount = 0

    private var loadJob: Job? = null
    private val friendList = mutableListOf<UserProfile>()
    private val friendLiveData = MutableLiveData<FriendListData>()

    val uiState : LiveData<FriendListData>
        get() = friendLiveData

    /**
     * The request runs in the app-wide scope and is awaited on IO, and any throwable it raises
     * becomes false instead of reaching the caller.
     */
    suspend fun followFriend(vid: Long, follow: Boolean): Boolean = withContext(Dispatchers.IO) {
        val task = AppScope.scope.async {
            FollowService.follow(vid, follow)
        }
        try {
            task.await()
            return@withContext true
        } catch (e: Throwable) {
            // A failed request is reported as false.
        }
        false
    }

    fun loadFriends(force: Boolean = false, loadIfEmpty: Boolean = true, recentKey: String? = null) {
        loadJob?.cancel()
        loadJob = AppScope.scope.launch {
            try {
                // With the defaults and `refreshCount` still 0, this forces a fetch on the first
                // load. After one `refresh()`, `refreshCount` is 1, so a fetch is forced only when
                // `force` is true.
                val friends = fetchFriends(force || (refreshCount == 0 && loadIfEmpty))
                val recentFriends = filterRecentFriends(friends, recentKey)
                withContext(Dispatchers.Main) {
                    friendList.clear()
                    friendList.addAll(friends)
                    mutableListOf(*friendList.toTypedArray())
                    // `packageId` carries the refresh count, so observers can tell results from
                    // successive refreshes apart.
                    friendLiveData.value = FriendListData(
                        recentFriendList = recentFriends,
                        friendList = friends,
                        loadError = false,
                        packageId = refreshCount
                    )
                }
            } catch (e: Throwable) {
                // On failure, observers get empty lists with `loadError` set.
                AppLoggers.instance().e(TAG, "load fail:", e)
                withContext(Dispatchers.Main) {
                    friendLiveData.value = FriendListData(
                        recentFriendList = emptyList(),
                        friendList = emptyList(),
                        loadError = true,
                        packageId = refreshCount
                    )
                }
            }
        }
    }

    fun cancelLoad() {
        loadJob?.cancel()
    }

    /**
     * Increments the counter and reloads with default arguments, so the reload is not forced and
     * carries no recent list.
     */
    fun refresh() {
        loadJob?.cancel()
        loadJob = null
        refreshCount ++
        loadFriends()
    }

    /**
     * Returns null when there is no key or no stored list. Otherwise it returns the friends in the
     * stored order and drops ids that are missing from `friends`. For example, stored ids [3, 1,
     * 9] with friends 1 and 3 give [friend 3, friend 1].
     */
    private fun filterRecentFriends(friends: List<UserProfile>, recentKey: String?): List<UserProfile>? {
        if (recentKey == null) {
            return null
        }
        val queryResult = GlobalContext.get().get<KvService>()
            .load(KVRecentFriendList(recentKey), true).vidList
        return queryResult?.let { vids ->
            val list = mutableListOf<UserProfile>()
            vids.forEach { vid ->
                val r = friends.firstOrNull {
                    it.user.vid == vid
                }
                if (r != null) {
                    list.add(r)
                }
            }
            list
        }
    }

    protected abstract suspend fun fetchFriends(force: Boolean) : List<UserProfile>
}
