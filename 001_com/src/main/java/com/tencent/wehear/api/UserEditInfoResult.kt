/*
 * Edit-result response whose succ code defaults to -1 when absent.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserEditInfoResult(var succ: Int = -1)
