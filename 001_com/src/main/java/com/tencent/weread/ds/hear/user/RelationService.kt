package com.tencent.weread.ds.hear.user

import app.cache.getAppScope
import app.datasource.LoginDataSource
import app.datasource.requireClient
import app.jsonmodel.AppJson
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement
import app.network.NetworkHelper

/**
 * The signed-in user's relations: the users they follow, their followers and their WeChat friends.
 * Each list is fetched from /friend/list (type 0 carries following and followers, type 1 the
 * WeChat friends), page by page through the sync key, and kept in memory until the next sync.
 */
object RelationService {

    sealed class RelationType {
        object Following : RelationType()
        object Follower : RelationType()
        object WeChatFriend : RelationType()

        /** Several relations at once; a user in more than one appears once. */
        class Combined(vararg val types: RelationType) : RelationType()
    }

    class Relations(val list: List<UserProfile>)

    private val cache = ConcurrentHashMap<RelationType, List<UserProfile>>()

    /**
     * The users of type, newest relation first. A list not fetched yet, or every list with
     * forceSync, is fetched first.
     */
    suspend fun getRelations(forceSync: Boolean, type: RelationType): Relations {
        val result = LinkedHashMap<Long, UserProfile>()
        for (single in flatten(type)) {
            val list = cache[single]?.takeUnless { forceSync } ?: fetch(single).also { cache[single] = it }
            list.forEach { result.putIfAbsent(it.user.vid, it) }
        }
        return Relations(result.values.sortedByDescending { it.sortKey })
    }

    /** Fetches the lists of type again and keeps them. */
    suspend fun sync(type: RelationType) {
        for (single in flatten(type)) {
            cache[single] = fetch(single)
        }
    }

    private fun flatten(type: RelationType): List<RelationType> =
        if (type is RelationType.Combined) type.types.flatMap { flatten(it) }.distinct() else listOf(type)

    private suspend fun fetch(type: RelationType): List<UserProfile> {
        val source = getAppScope().get<LoginDataSource>().source
        return withContext(Dispatchers.IO + source) {
            NetworkHelper.ensureInitialized()
            val client = coroutineContext.requireClient()
            val items = ArrayList<FollowItem>()
            var synckey = 0L
            do {
                val before = synckey
                val url = URLBuilder(URLProtocol.HTTPS, "service.placeholder.example").apply {
                    encodedPath = "/friend/list"
                    NetworkHelper.addParameter(this, "type", if (type == RelationType.WeChatFriend) 1 else 0)
                    NetworkHelper.addParameter(this, "synckey", synckey)
                }.build()
                val hasMore = if (type == RelationType.WeChatFriend) {
                    val resp = client.get(url).body<WechatFriendListResp>()
                    items.addAll(resp.friends)
                    synckey = resp.synckey
                    resp.hasMore
                } else {
                    val resp = client.get(url).body<FriendListResp>()
                    items.addAll(if (type == RelationType.Following) resp.following else resp.follower)
                    synckey = resp.synckey
                    resp.hasMore
                }
            } while (hasMore && synckey != before)
            items.map { UserProfile(AppJson.json.decodeFromJsonElement<UserTO>(it.user), it.updateTime) }
        }
    }
}
