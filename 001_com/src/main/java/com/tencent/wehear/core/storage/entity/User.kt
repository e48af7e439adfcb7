/*
 * Holds one user's profile and is serialized through Moshi's generated adapter, so properties with
 * defaults may be absent from JSON.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class User(
    val vid: Long,
    val name: String,
    val avatar: String?,
    var intro: String?,
    var nickName: String? = null,
    val remarkName: String? = null,
    val isFollow: Boolean = false,
    val isFollowBy: Boolean = false,
    val isV: Boolean = false,
    val type: Int = 0,
)
