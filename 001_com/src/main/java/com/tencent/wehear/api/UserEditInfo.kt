/*
 * Carries an edited name, intro, avatar-sync flag and required background cover.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserEditInfo(
    val name: String?,
    val intro: String?,
    val syncWxAvatar: Boolean = false,
    val backgroundCover: String
)
