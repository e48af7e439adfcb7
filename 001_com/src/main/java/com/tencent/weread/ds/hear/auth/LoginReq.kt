/*
 * Serializable login payload: code and deviceId required, guestVid optional and null when absent.
 */
package com.tencent.weread.ds.hear.auth

import kotlinx.serialization.Serializable

@Serializable
data class LoginReq(
    val code: String,
    val deviceId: String,
    val guestVid:Long?=null
)
