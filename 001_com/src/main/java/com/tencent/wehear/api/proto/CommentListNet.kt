/*
 * Carries comment sync data: comments, ids of comments to delete, raw user objects, a sync key and
 * like totals. The JSON adapter sets it property by property.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.generateId
import kotlinx.serialization.json.JsonObject

@JsonClass(generateAdapter = true)
class CommentListNet {
    /**
     * 评论区全量标识
     */
    var clearAll = false

    var isLiked = false

    var synckey: Long = 0

    /**
     * 具体的评论信息
     */
    var comments: List<CommentInfoNet> = emptyList()

    var users: List<JsonObject> = emptyList()

    /**
     * 需要删除的评论列表
     */
    var delComments: List<String> = emptyList()

    var totalLikes: Long = -1

    companion object {
        /**
         * Derives a Long id from this class's simple name and the given track id through
         * generateId.
         */
        fun getSyncKeyId(trackId: String): Long {
            return generateId(CommentListNet::class.java.simpleName, trackId)
        }
    }
}
