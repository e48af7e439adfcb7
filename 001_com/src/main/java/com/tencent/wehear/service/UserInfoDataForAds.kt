/*
 * Pairs wxappid and wxopenid as a kotlinx-serialization data class.
 */
package com.tencent.wehear.service

import kotlinx.serialization.Serializable

@Serializable
data class UserInfoDataForAds(val wxappid: String, val wxopenid: String)
