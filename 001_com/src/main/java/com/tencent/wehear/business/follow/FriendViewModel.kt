/*
 * Holds one FriendListLoader per relation kind. Each is an anonymous subclass whose fetchFriends
 * asks RelationService.getRelations for one relation type, or a Combined set of types, and returns
 * the list from the result. Fragments reach the following, follower and WeChat loaders through the
 * read-only LoadService getters. loadAll starts the WeChat load at once, then syncs the following
 * relation in a coroutine and afterwards reloads followers and following on the main dispatcher.
 * onCleared cancels all five loaders.
 */
package com.tencent.wehear.business.follow

import androidx.lifecycle.ViewModel
import app.central.AppLoggers
import app.activity.LogTagOwner
import com.tencent.weread.ds.hear.user.RelationService
import com.tencent.weread.ds.hear.user.UserProfile
import of.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FriendViewModel : ViewModel(), LogTagOwner {

    /**
     * The five loaders differ only in the RelationType they pass. forceSync is handed through
     * unchanged, and only the list part of the result is returned.
     */
    val followingLoader: FriendListLoader = object : FriendListLoader() {
        override suspend fun fetchFriends(forceSync: Boolean): List<UserProfile> {
            return RelationService.getRelations(forceSync,
                RelationService.RelationType.Following
            ).list
        }
    }

    val followerLoader: FriendListLoader = object : FriendListLoader() {
        override suspend fun fetchFriends(forceSync: Boolean): List<UserProfile> {
            return RelationService.getRelations(forceSync,
                RelationService.RelationType.Follower
            ).list
        }
    }

    private val wechatFriendLoader: FriendListLoader = object : FriendListLoader() {
        override suspend fun fetchFriends(forceSync: Boolean): List<UserProfile> {
            return RelationService.getRelations(forceSync,
                RelationService.RelationType.WeChatFriend
            ).list
        }
    }

    /**
     * Combined passes several relation types in one request. This one covers following and WeChat
     * friends; the next one adds followers as well.
     */
    private val followAndWeChatFriendLoader: FriendListLoader = object : FriendListLoader() {
        override suspend fun fetchFriends(forceSync: Boolean): List<UserProfile> {
            return RelationService.getRelations(forceSync,
                RelationService.RelationType.Combined(RelationService.RelationType.Following, RelationService.RelationType.WeChatFriend)
            ).list
        }
    }

    private val allFriendLoader: FriendListLoader = object : FriendListLoader() {
        override suspend fun fetchFriends(forceSync: Boolean): List<UserProfile> {
            return RelationService.getRelations(forceSync,
                RelationService.RelationType.Combined(RelationService.RelationType.Following, RelationService.RelationType.Follower, RelationService.RelationType.WeChatFriend)
            ).list
        }
    }

    /**
     * These getters return the same instances as the fields above. A fragment using
     * followingLoadService and code using followingLoader therefore share one loader.
     */
    val followerLoadService get() = followerLoader
    val followingLoadService get() = followingLoader
    val weChatFriendLoadService get() = wechatFriendLoader

    // Syncs the following relation, then reloads follower and following lists on the main thread.
    fun loadAll() {
        // The WeChat list is requested with force at once. The request does not wait for the
        // following sync below.
        wechatFriendLoader.loadFriends(force = true)
        // The coroutine runs in AppScope.scope rather than a ViewModel scope, so onCleared does
        // not cancel this coroutine itself.
        AppScope.scope.launch {
            try {
                RelationService.sync(RelationService.RelationType.Following)
            } catch (e: Throwable) {
                // A failed sync is only logged. The follower and following loads below still run,
                // without force.
                AppLoggers.instance().e(TAG, "sync failed.", e)
            }
            withContext(Dispatchers.Main) {
                followerLoadService.loadFriends(force = false)
                followingLoadService.loadFriends(force = false)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        followingLoader.cancelLoad()
        followerLoader.cancelLoad()
        wechatFriendLoader.cancelLoad()
        followAndWeChatFriendLoader.cancelLoad()
        allFriendLoader.cancelLoad()
    }
}
