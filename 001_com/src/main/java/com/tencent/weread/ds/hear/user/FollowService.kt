package com.tencent.weread.ds.hear.user

import app.cache.getAppScope
import app.datasource.LoginDataSource
import app.user.FriendService
import kotlinx.coroutines.withContext

/**
 * Follows or unfollows one user for the signed-in account, in that account's data source.
 */
object FollowService {
    suspend fun follow(vid: Long, follow: Boolean) {
        val source = getAppScope().get<LoginDataSource>().source
        withContext(source) {
            FriendService.follow(setOf(vid), if (follow) 1 else 0)
        }
    }
}
