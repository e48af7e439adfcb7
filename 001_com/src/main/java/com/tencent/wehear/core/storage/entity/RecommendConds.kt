/*
 * Holds one set of recommendation conditions and gives it a numeric id, passing its six content
 * fields to generateId. The id is computed once at construction, so later changes to albumId or
 * trackId leave it unchanged.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RecommendConds(
    var albumId: String = "",
    var trackId: String = "",
    val type: String = "",
    val value: Long = 0L,
    val bundlename: String = "",
    val context: String = ""
) {
    // Derived from all content fields when the instance is created.
    var id: Long = computeId(this)

    /**
     * Compares the six content fields only and ignores id, so it still matches after id has been
     * overwritten.
     */
    fun sameContentAs(diff: RecommendConds): Boolean {
        return albumId == diff.albumId &&
                trackId == diff.trackId &&
                type == diff.type &&
                value == diff.value &&
                bundlename == diff.bundlename &&
                context == diff.context
    }

    companion object {
        /**
         * value is passed as its decimal string, alongside the five string fields.
         */
        fun computeId(recommendConds: RecommendConds): Long {
            return generateId(
                recommendConds.albumId,
                recommendConds.trackId,
                recommendConds.type,
                recommendConds.value.toString(),
                recommendConds.bundlename,
                recommendConds.context
            )
        }
    }
}
